<template id="main">
  <h1>${title}</h1>
  <p>${greeting}</p>
</template>
