<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<html:errors/>
<p><html:link page="/viewMain.do">Main menu</html:link></p>
</body>
</html>
