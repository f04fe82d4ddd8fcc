<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html>
<head><title>Performance rank</title></head>
<body>
<h1>Performance rank</h1>
<table border="1">
<tr><th>Rank</th><th>Initials</th><th>City</th><th>Questions taken</th><th>Score %</th></tr>
<logic:iterate id="rank" name="performance_rank_report" scope="application" property="performanceRankStats">
<tr>
<td><bean:write name="rank" property="rank"/></td>
<td><bean:write name="rank" property="initials"/></td>
<td><bean:write name="rank" property="city"/></td>
<td><bean:write name="rank" property="questionsTaken"/></td>
<td><bean:write name="rank" property="percentageScore"/></td>
</tr>
</logic:iterate>
</table>
<p><html:link page="/viewMain.do">Main menu</html:link></p>
</body>
</html>
