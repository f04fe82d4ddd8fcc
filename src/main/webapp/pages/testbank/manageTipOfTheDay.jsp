<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ page import="com.ar.brisarex.model.*,com.ar.garvarix.logic.*,org.apache.struts.util.ResponseUtils" %>
<%
  TermOfTheDayBean termBean = (TermOfTheDayBean) application.getAttribute("termOfTheDay");
  QuestionOfTheDayBean questionBean = (QuestionOfTheDayBean) application.getAttribute("questionOfTheDay");
  Term term = null;
  try { if (termBean != null) term = termBean.getTerm(); } catch (Exception e) { term = null; }
%>
<html>
<head><title>Manage the tips of the day</title></head>
<body>
<h1>Manage the tips of the day</h1>
<ul>
<li><html:link page="/manageTipOfTheDay.do?action=generate&amp;type=0">New term of the day</html:link></li>
<li><html:link page="/manageTipOfTheDay.do?action=generate&amp;type=1">New question of the day, level 1</html:link></li>
<li><html:link page="/manageTipOfTheDay.do?action=generate&amp;type=2">New question of the day, level 2</html:link></li>
<li><html:link page="/manageTipOfTheDay.do?action=generate&amp;type=3">New question of the day, level 3</html:link></li>
</ul>
<p>Term of the day: <%= term == null ? "none" : ResponseUtils.filter(term.getName()) %></p>
<% for (int level = 1; level <= 3; level++) {
     Question[] questions = null;
     try { if (questionBean != null) questions = questionBean.getLevelQuestions(level); } catch (Exception e) { questions = null; }
     Question first = (questions != null && questions.length > 0) ? questions[0] : null; %>
<p>Question of the day, level <%= level %>: <%= first == null ? "none" : ResponseUtils.filter(first.getText()) %></p>
<% } %>
</body>
</html>
