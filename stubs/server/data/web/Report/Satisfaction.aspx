<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>服务满意度</title></head>
<body>
<h3>服务满意度</h3>
<table border="1">
<tr><th>月份</th><th>回访数</th><th>满意率</th></tr>
<tr><td>2026-04</td><td>86</td><td>95%</td></tr>
<tr><td>2026-03</td><td>74</td><td>93%</td></tr>
</table>
</body></html>
