<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Data sent</title></head>
<body>
<h1>Data sent</h1>
<p>Your data has been sent.</p>
<p><html:link page="/viewMain.do">Main menu</html:link></p>
</body>
</html>
