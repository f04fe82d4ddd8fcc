<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html>
<head><title>Glossary</title></head>
<body>
<h1>Glossary</h1>
<html:errors/>
<html:form action="/glossarySearch">
Search for: <html:text property="criteria"/> <html:submit value="Search"/>
</html:form>
<logic:present name="search_results" scope="session">
<logic:greaterThan name="search_results" scope="session" property="size" value="0">
<ul>
<logic:iterate id="term" name="search_results" scope="session" property="contentItems" type="com.ar.brisarex.model.Term">
<li><html:link page="/glossarySearchDetails.do" paramId="id" paramName="term" paramProperty="id"><bean:write name="term" property="name"/></html:link></li>
</logic:iterate>
</ul>
</logic:greaterThan>
</logic:present>
<p><html:link page="/viewMain.do">Main menu</html:link></p>
</body>
</html>
