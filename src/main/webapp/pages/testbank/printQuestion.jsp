<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html>
<head><title>Question</title></head>
<body>
<h1>Question</h1>
<bean:define id="q" name="content_item" scope="session" type="com.ar.brisarex.model.Question"/>
<logic:present name="q" property="itemSet"><p><bean:write name="q" property="itemSet.text"/></p></logic:present>
<p><bean:write name="q" property="text"/></p>
<ol type="a">
<logic:iterate id="answer" name="q" property="answers"><li><bean:write name="answer"/></li>
</logic:iterate>
</ol>
</body>
</html>
