// A local stand-in for Amazon DynamoDB, for the tests and the example: the npm package dynalite
// (an implementation of DynamoDB's JSON API) serving an in-memory store on a loopback port.
// The driver reaches it through its ProxyServer/ProxyPort settings: requests arrive in proxy form
// ("POST http://dynamodb.<region>.<domain>/"), which dynalite's handler accepts. A CONNECT (an
// https:// request through the proxy) is tunnelled to an HTTPS listener serving the same store
// with dynalite's bundled certificate. Tables become ACTIVE at once.
//
//   node stubs/dynamodb.js [port] [--seed file.json]
//
// Port 0 (the default) takes a free one. Prints "listening <port>" once it accepts requests.
// A seed file holds {"tables": [{<CreateTable request>, "Items": [<PutItem Item>, ...]}, ...]}.

var http = require('http')
var https = require('https')
var net = require('net')
var fs = require('fs')
var path = require('path')
var dynalite = require('dynalite')

var args = process.argv.slice(2)
var seedIndex = args.indexOf('--seed')
var seedFile = seedIndex > -1 ? args.splice(seedIndex, 2)[1] : null
var port = parseInt(args[0] || '0', 10)

var server = dynalite({ createTableMs: 0, deleteTableMs: 0, updateTableMs: 0 })
var handler = server.listeners('request')[0]
var ssl = path.join(path.dirname(require.resolve('dynalite')), 'ssl')
var secure = https.createServer({
  key: fs.readFileSync(path.join(ssl, 'server-key.pem')),
  cert: fs.readFileSync(path.join(ssl, 'server-crt.pem')),
}, handler)

server.on('connect', function (req, socket, head) {
  var target = net.connect(secure.address().port, '127.0.0.1', function () {
    socket.write('HTTP/1.1 200 Connection Established\r\n\r\n')
    target.write(head)
    target.pipe(socket)
    socket.pipe(target)
  })
  target.on('error', function () { socket.destroy() })
  socket.on('error', function () { target.destroy() })
})

// One call of the JSON API on this server, as a client would make it.
function call (operation, body, done) {
  var data = JSON.stringify(body)
  var req = http.request({
    host: '127.0.0.1', port: server.address().port, method: 'POST', path: '/',
    headers: {
      'Content-Type': 'application/x-amz-json-1.0',
      'X-Amz-Target': 'DynamoDB_20120810.' + operation,
      'X-Amz-Date': '20200101T000000Z',
      'Authorization': 'AWS4-HMAC-SHA256 Credential=seed/20200101/us-east-1/dynamodb/aws4_request, ' +
        'SignedHeaders=content-type;host;x-amz-date;x-amz-target, Signature=0',
      'Content-Length': Buffer.byteLength(data),
    },
  }, function (res) {
    var text = ''
    res.on('data', function (chunk) { text += chunk })
    res.on('end', function () {
      done(res.statusCode >= 400 ? new Error(operation + ': ' + text) : null, text)
    })
  })
  req.on('error', done)
  req.end(data)
}

function seed (file, done) {
  var steps = []
  JSON.parse(fs.readFileSync(file, 'utf8')).tables.forEach(function (table) {
    var items = table.Items || []
    var create = Object.assign({}, table)
    delete create.Items
    steps.push(['CreateTable', create])
    // a table takes puts once it is ACTIVE
    steps.push(['DescribeTable', { TableName: table.TableName }])
    items.forEach(function (item) { steps.push(['PutItem', { TableName: table.TableName, Item: item }]) })
  })
  ;(function next (i) {
    if (i === steps.length) return done()
    call(steps[i][0], steps[i][1], function (err, text) {
      if (err) throw err
      if (steps[i][0] === 'DescribeTable' && JSON.parse(text).Table.TableStatus !== 'ACTIVE') return setTimeout(next, 5, i)
      next(i + 1)
    })
  })(0)
}

secure.listen(0, '127.0.0.1', function () {
  server.listen(port, '127.0.0.1', function () {
    var ready = function () { console.log('listening ' + server.address().port) }
    if (seedFile) seed(seedFile, ready)
    else ready()
  })
})

process.on('SIGTERM', function () { process.exit(0) })
