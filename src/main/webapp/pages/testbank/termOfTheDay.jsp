<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ page import="com.ar.brisarex.model.Term,com.ar.garvarix.logic.TermOfTheDayBean,org.apache.struts.util.ResponseUtils" %>
<%
  TermOfTheDayBean bean = (TermOfTheDayBean) application.getAttribute("termOfTheDay");
  Term term = null;
  try { if (bean != null) term = bean.getTerm(); } catch (Exception e) { term = null; }
%>
<html>
<head><title>Term of the day</title></head>
<body>
<h1>Term of the day</h1>
<% if (term == null) { %>
<p>There is no term of the day.</p>
<% } else { %>
<h2><%= ResponseUtils.filter(term.getName()) %></h2>
<p><%= ResponseUtils.filter(term.getDefinition()) %></p>
<% } %>
<p><html:link page="/viewMain.do">Main menu</html:link></p>
</body>
</html>
