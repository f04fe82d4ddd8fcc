<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%
  com.ar.brisarex.model.User user = (com.ar.brisarex.model.User) session.getAttribute("user");
  int level = (user == null) ? 1 : user.getCandidateLevel();
  Object sessionOptions = application.getAttribute("level_" + level + "_study_sessions");
  Object readingOptions = application.getAttribute("level_" + level + "_aimr_readings");
  pageContext.setAttribute("sessionOptions", sessionOptions == null ? new java.util.ArrayList() : sessionOptions);
  pageContext.setAttribute("readingOptions", readingOptions == null ? new java.util.ArrayList() : readingOptions);
%>
<html>
<head><title>Create a quiz</title></head>
<body>
<h1>Create a quiz</h1>
<html:errors/>
<html:form action="/quizQuery">
<table border="1">
<tr><th>Study session</th><th>Questions available</th><th>Your questions</th><th>Weighting %</th><th>General</th><th>Saved</th></tr>
<logic:present name="study_sessions" scope="request">
<logic:iterate id="ss" name="study_sessions" scope="request" property="studySessionDescriptions" type="com.ar.garvarix.model.StudySessionDescription">
<tr>
<td><bean:write name="ss" property="label"/></td>
<td><bean:write name="ss" property="numberOfQuestionsAvailable"/></td>
<td><bean:write name="ss" property="numberOfUserQuestions"/></td>
<td><bean:write name="ss" property="percentageWeighting"/></td>
<td><html:multibox property="weightedQuestionsYnGeneral" value="<%= String.valueOf(ss.getId()) %>"/></td>
<td><html:multibox property="weightedQuestionsYnSaved" value="<%= String.valueOf(ss.getId()) %>"/></td>
</tr>
</logic:iterate>
</logic:present>
</table>
<p>Number of questions: <html:text property="count"/></p>
<p>Questions from:
<html:radio property="filter" value="0"/> all study sessions
<html:radio property="filter" value="1"/> a study session or reading
<html:radio property="filter" value="2"/> a keyword
<html:radio property="filter" value="3"/> saved questions</p>
<p>Only: <html:select property="subFilter">
<html:option value="0">all questions</html:option>
<html:option value="1">saved questions</html:option>
<html:option value="2">multiple choice questions</html:option>
<html:option value="3">essay questions</html:option>
</html:select></p>
<p>Mode:
<html:radio property="mode" value="0"/> practice
<html:radio property="mode" value="1"/> test
<html:radio property="mode" value="2"/> preview</p>
<p>Test time (minutes): <html:text property="quizTime"/></p>
<p>Selection: <html:select property="selectionMethod">
<html:option value="0">random</html:option>
<html:option value="1">most often missed</html:option>
<html:option value="2">least often seen</html:option>
</html:select></p>
<p>Study session: <html:select property="studySessionId"><html:options collection="sessionOptions" property="value" labelProperty="label"/></html:select></p>
<p>Reading: <html:select property="readingId"><html:options collection="readingOptions" property="value" labelProperty="label"/></html:select></p>
<p>Keyword: <html:text property="keyword"/></p>
<p><html:checkbox property="only4Answers"/> only questions with 4 answers</p>
<html:submit/> <html:cancel/>
</html:form>
</body>
</html>
