<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Results saved</title></head>
<body>
<h1>Results saved</h1>
<p>Your quiz results have been saved.</p>
<ul>
<li><html:link page="/viewPerformance.do">Performance report</html:link></li>
<li><html:link page="/pages/testbank/shareData.jsp">Share your results</html:link></li>
<li><html:link page="/viewMain.do">Main menu</html:link></li>
</ul>
</body>
</html>
