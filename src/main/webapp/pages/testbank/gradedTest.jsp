<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ page import="com.ar.garvarix.logic.*" %>
<%
  TestResponseBean testResponse = (TestResponseBean) request.getAttribute("testResponse");
  QuestionOfTheDayBean bean = (QuestionOfTheDayBean) application.getAttribute("questionOfTheDay");
  int[] correctAnswers = testResponse.getCorrectAnswers();
%>
<html>
<head><title>Your result</title></head>
<body>
<h1>Your result</h1>
<p>Score: <%= testResponse.getPercentScore() %>%</p>
<ol>
<% for (int i = 0; i < correctAnswers.length; i++) { %>
<li><%= testResponse.getIsCorrectAnswers(i) ? "right" : "wrong" %>; the right answer is <%= bean.getQuestionSign(correctAnswers[i]) %></li>
<% } %>
</ol>
<p><html:link page="/questionOfTheDay.do">Question of the day</html:link> | <html:link page="/viewMain.do">Main menu</html:link></p>
</body>
</html>
