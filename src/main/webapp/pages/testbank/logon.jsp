<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Log on</title></head>
<body>
<h1>Log on</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/logon.do">
Email: <input type="text" name="email"><br>
Password: <input type="password" name="password"><br>
<input type="submit" value="Log on">
</form>
<h2>Activate an account</h2>
<form method="post" action="<%= request.getContextPath() %>/activateAccount.do">
Activation code: <input type="text" name="code"><br>
Level: <select name="level"><option value="1">1</option><option value="2">2</option><option value="3">3</option></select><br>
<input type="submit" value="Activate">
</form>
</body>
</html>
