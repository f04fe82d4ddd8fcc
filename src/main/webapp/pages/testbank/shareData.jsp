<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Share your data</title></head>
<body>
<h1>Share your data</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/shareData.do">
<input type="hidden" name="dataOrigin" value="testbankOnline">
Your first name: <input type="text" name="senderFirstName"><br>
Your last name: <input type="text" name="senderLastName"><br>
Recipient's email: <input type="text" name="recipientEmail"><br>
Recipient's first name: <input type="text" name="recipientFirstName"><br>
Share: <select name="dataType"><option value="1">performance report</option><option value="2">last test's results</option></select><br>
<input type="submit" value="Send">
</form>
<p><html:link page="/viewMain.do">Main menu</html:link></p>
</body>
</html>
