<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<html>
<head><title>Fewer questions than asked</title></head>
<body>
<h1>Fewer questions than asked</h1>
<bean:define id="qq" name="quiz_query" scope="session" type="com.ar.garvarix.model.QuizQuery"/>
<p>Only <%= qq.getQuiz().getQuestions().size() %> questions match your query; you asked for <bean:write name="qq" property="count"/>.</p>
<p><html:link page="/generateQuiz.do" paramId="key" paramName="qq" paramProperty="key">Take the quiz anyway</html:link></p>
<p><html:link page="/modifyQuizQuery.do?action=modify">Change the query</html:link></p>
</body>
</html>
