<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ page import="com.ar.brisarex.model.*,com.ar.garvarix.logic.QuestionOfTheDayBean,org.apache.struts.util.ResponseUtils" %>
<%
  QuestionOfTheDayBean bean = (QuestionOfTheDayBean) application.getAttribute("questionOfTheDay");
  User user = (User) session.getAttribute("user");
  int level = 1;
  try {
    if (request.getParameter("level") != null) level = Integer.parseInt(request.getParameter("level"));
    else if (user != null) level = user.getCandidateLevel();
  } catch (NumberFormatException e) { level = 1; }
  if (level < 1 || level > 3) level = 1;
  Question[] questions = new Question[0];
  try { if (bean != null) questions = bean.getLevelQuestions(level); } catch (Exception e) { questions = new Question[0]; }
  boolean any = false;
  for (int i = 0; i < questions.length; i++) if (questions[i] != null) any = true;
%>
<html>
<head><title>Question of the day</title></head>
<body>
<h1>Question of the day (level <%= level %>)</h1>
<html:errors/>
<% if (!any) { %>
<p>There is no question of the day for this level.</p>
<% } else { %>
<form method="post" action="<%= request.getContextPath() %>/gradeTest.do">
<input type="hidden" name="level" value="<%= level %>">
<% for (int i = 0; i < questions.length; i++) {
     if (questions[i] == null) continue;
     String[] answers = questions[i].getAnswers(); %>
<p><%= ResponseUtils.filter(questions[i].getText()) %></p>
<% for (int j = 0; j < answers.length; j++) { %>
<input type="radio" name="userAnswers[<%= i %>]" value="<%= j %>"> <%= bean.getQuestionSign(j) %>) <%= ResponseUtils.filter(answers[j]) %><br>
<% } } %>
<input type="submit" value="Grade">
</form>
<% } %>
<p><html:link page="/viewMain.do">Main menu</html:link></p>
</body>
</html>
