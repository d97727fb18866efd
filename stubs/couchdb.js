// Stand-in for the profile server, a CouchDB: none is packaged here. It serves the CouchDB HTTP API
// from memory through express-pouchdb, on 127.0.0.1 and the port given: node couchdb.js PORT
const express = require('express');
const PouchDB = require('pouchdb-core').plugin(require('pouchdb-adapter-memory'));

const app = express();
// jcouchdb sends "Content-Encoding: UTF-8" with each document; CouchDB ignores it, express would refuse it.
app.use((req, res, next) => {
  delete req.headers['content-encoding'];
  next();
});
app.use(require('express-pouchdb')(PouchDB.defaults({ adapter: 'memory' }),
  { mode: 'minimumForPouchDB', inMemoryConfig: true }));
app.listen(Number(process.argv[2]), '127.0.0.1');
