<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Main menu</title></head>
<body>
<h1>Main menu</h1>
<html:errors/>
<ul>
<li><html:link page="/quizQueryGeneration.do">Take a quiz</html:link></li>
<li><html:link page="/viewPerformance.do">Performance report</html:link></li>
<li><html:link page="/viewPerformanceRank.do">Performance rank</html:link></li>
<li><html:link page="/pages/testbank/shareData.jsp">Share your data</html:link></li>
<li><html:link page="/reportIssue.do">Report an issue</html:link></li>
<li><html:link page="/resetUserData.do">Reset your statistics</html:link></li>
<li><html:link page="/glossarySearch.do">Glossary</html:link></li>
<li><html:link page="/questionOfTheDay.do">Question of the day</html:link></li>
<li><html:link page="/termOfTheDay.do">Term of the day</html:link></li>
</ul>
</body>
</html>
