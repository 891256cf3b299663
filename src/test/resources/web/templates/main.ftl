<!DOCTYPE html>
<html>
<head>
  <title>${title}</title>
  <link rel="stylesheet" href="/style.less">
  <link rel="stylesheet" href="/theme.css">
  <script src="/js/hello.js"></script>
</head>
<body>
  <nav><a href="/">Home</a> <a href="/about">About</a></nav>
  <template></template>
</body>
</html>
