<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%@ page import="org.apache.struts.util.ResponseUtils" %>
<html>
<head><title>Quiz</title></head>
<body>
<h1>Quiz</h1>
<bean:define id="qq" name="quiz_query" scope="request" type="com.ar.garvarix.model.QuizQuery"/>
<p>Quiz time: <bean:write name="quiz" scope="request" property="quizTime"/> seconds</p>
<form method="post" action="<%= request.getContextPath() %>/receiveStats.do" data-key="<%= ResponseUtils.filter(qq.getKey()) %>" onsubmit="return buildStats(this)">
<input type="hidden" name="xmlStats">
<logic:iterate id="q" name="quiz" scope="request" property="questions" indexId="i" type="com.ar.brisarex.model.Question">
<fieldset data-id="<%= q.getId() %>" data-correct="<%= q.getCorrectAnswer() %>">
<% if (q.getItemSetSize() > 0) { %><p>Item set <%= q.getItemSetId() %>, question <%= q.getItemSetPosition() %> of <%= q.getItemSetSize() %></p><% } %>
<p><%= i.intValue() + 1 %>. <bean:write name="q" property="text"/></p>
<% String[] answers = q.getAnswers();
   for (int j = 0; j < answers.length; j++) { %>
<input type="radio" name="answer<%= i %>" value="<%= j %>"> <%= ResponseUtils.filter(answers[j]) %><br>
<% } %>
<input type="checkbox" name="save<%= i %>"<%= q.getBookmarked() ? " checked" : "" %>> save
<input type="checkbox" name="never<%= i %>"> never see again
</fieldset>
</logic:iterate>
<input type="submit" value="Done">
</form>
<script type="text/javascript">
var started = new Date().getTime();
function esc(s) { return s.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;'); }
function buildStats(f) {
  var qs = f.getElementsByTagName('fieldset');
  var testTime = Math.round((new Date().getTime() - started) / 1000);
  var qTime = Math.max(1, Math.floor(testTime / Math.max(1, qs.length)));
  var x = '<test-statistics><test-key>' + esc(f.getAttribute('data-key')) + '</test-key><test-time>' + testTime + '</test-time>';
  for (var i = 0; i < qs.length; i++) {
    var picked = qs[i].querySelector('input[type=radio]:checked');
    x += '<question-statistics><question-id>' + qs[i].getAttribute('data-id') + '</question-id>'
      + '<correct>' + (picked != null && picked.value == qs[i].getAttribute('data-correct')) + '</correct>'
      + '<time>' + qTime + '</time>'
      + '<bookmarked>' + f['save' + i].checked + '</bookmarked>'
      + '<never-see-again>' + f['never' + i].checked + '</never-see-again></question-statistics>';
  }
  f.xmlStats.value = x + '</test-statistics>';
  return true;
}
</script>
</body>
</html>
