<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<html>
<head><title>Quiz ready</title></head>
<body>
<h1>Quiz ready</h1>
<bean:define id="qq" name="quiz_query" scope="session" type="com.ar.garvarix.model.QuizQuery"/>
<p>Your quiz has <%= qq.getQuiz().getQuestions().size() %> questions (you asked for <bean:write name="qq" property="count"/>).</p>
<p><html:link page="/generateQuiz.do" paramId="key" paramName="qq" paramProperty="key">Start the quiz</html:link></p>
<p><html:link page="/viewMain.do">Main menu</html:link></p>
</body>
</html>
