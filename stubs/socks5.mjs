// A SOCKS5 server for the firewall tests: the npm package simple-socks on a loopback port. Its
// connections go wherever the client asks (the local DynamoDB in the tests). Each connection it
// makes is printed as "connect <host>:<port>".
//
//   node stubs/socks5.mjs [port] [user password]
//
// Port 0 (the default) takes a free one. With a user and password, clients must authenticate
// with them. Prints "listening <port>" once it accepts connections.

import socks5 from 'simple-socks'

const [portArg, user, password] = process.argv.slice(2)
const options = {}
if (user) {
  options.authenticate = (u, p, socket, callback) =>
    setImmediate(callback, u === user && p === password ? undefined : new Error('incorrect user name or password'))
}
const server = socks5.createServer(options)
server.on('proxyConnect', (info) => console.log('connect ' + info.address + ':' + info.port))
server.listen(parseInt(portArg || '0', 10), '127.0.0.1', () => console.log('listening ' + server.address().port))
process.on('SIGTERM', () => process.exit(0))
