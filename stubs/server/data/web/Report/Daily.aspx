<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>营销日报</title></head>
<body>
<h3>营销日报</h3>
<table border="1">
<tr><th>日期</th><th>拜访客户</th><th>新签合同</th></tr>
<tr><td>2026-05-11</td><td>12</td><td>2</td></tr>
<tr><td>2026-05-10</td><td>9</td><td>1</td></tr>
</table>
</body></html>
