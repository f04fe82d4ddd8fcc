<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html>
<head><title>Performance report</title></head>
<body>
<h1>Performance report</h1>
<table border="1">
<tr><th>Subject</th><th>Average score %</th><th>Time score</th><th>Questions covered</th><th>Available</th><th>Saved</th><th>Never see again</th><th>Multiple choice</th><th>Essay</th></tr>
<logic:iterate id="stat" name="performance_report" scope="session" property="performanceStats" indexId="i" type="com.ar.garvarix.prez.online.reports.PerformanceStat">
<% boolean bold = i.intValue() == 0 || stat.isIsGroup(); %>
<tr>
<td><%= bold ? "<b>" : "&nbsp;&nbsp;&nbsp;&nbsp;" %><bean:write name="stat" property="label"/><%= bold ? "</b>" : "" %></td>
<td><bean:write name="stat" property="avgScore"/></td>
<td><bean:write name="stat" property="timeScore"/></td>
<td><bean:write name="stat" property="numberOfQuestionsCovered"/></td>
<td><bean:write name="stat" property="numberOfQuestionsAvailable"/></td>
<td><bean:write name="stat" property="numberOfQuestionsSaved"/></td>
<td><bean:write name="stat" property="numberOfQuestionsNeverSeeAgain"/></td>
<td><bean:write name="stat" property="numberOfQuestionsMultipleChoice"/></td>
<td><bean:write name="stat" property="numberOfQuestionsEssay"/></td>
</tr>
</logic:iterate>
</table>
<p><html:link page="/viewMain.do">Main menu</html:link></p>
</body>
</html>
