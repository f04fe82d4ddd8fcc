<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Issue reported</title></head>
<body>
<h1>Issue reported</h1>
<p>Thank you, your report has been sent.</p>
<p><html:link page="/viewMain.do">Main menu</html:link></p>
</body>
</html>
