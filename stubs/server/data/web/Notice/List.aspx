<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>通知公告</title></head>
<body>
<h3>通知公告</h3>
<ul>
<li>2026-05-11 系统将于今晚22:00升级维护，升级期间（22:00-23:00）移动CRM暂停使用。</li>
<li>2026-05-06 五月客户回访工作安排已发布，请各部门按计划执行。</li>
</ul>
</body></html>
