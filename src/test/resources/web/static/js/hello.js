console.log("Served as is by Henji");
