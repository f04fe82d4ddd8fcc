<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<html>
<head><title>Glossary term</title></head>
<body>
<h1><bean:write name="content_item" scope="session" property="name"/></h1>
<p><bean:write name="content_item" scope="session" property="definition"/></p>
<p><html:link page="/glossarySearch.do">Glossary</html:link> | <html:link page="/viewMain.do">Main menu</html:link></p>
</body>
</html>
