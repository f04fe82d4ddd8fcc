<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html>
<head><title>Report an issue</title></head>
<body>
<h1>Report an issue</h1>
<html:errors/>
<html:form action="/sendIssueReport">
Issue type: <html:select property="issueType"><html:options collection="issue_types" property="value" labelProperty="label"/></html:select><br>
Question id: <html:text property="questionId"/><br>
Description:<br><html:textarea property="description" rows="6" cols="60"/><br>
<logic:notPresent name="user" scope="session">
First name: <html:text property="firstName"/><br>
Last name: <html:text property="lastName"/><br>
Email: <html:text property="email"/><br>
</logic:notPresent>
<html:submit value="Send"/>
</html:form>
<p><html:link page="/viewMain.do">Main menu</html:link></p>
</body>
</html>
