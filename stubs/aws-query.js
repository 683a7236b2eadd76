// Shared part of the local stand-ins for AWS Query APIs (stubs/ec2.js, stubs/simpledb.js): an HTTP
// server on loopback that reads the request parameters (POST form body or query string), refuses a
// request without a well-formed Signature Version 2, and checks the signature against the secret
// key when the stand-in was started with a key pair. Errors are answered in the AWS Query error XML.
'use strict';
const http = require('http');
const crypto = require('crypto');

class AwsError extends Error {
  constructor(status, code, message) { super(message); this.status = status; this.code = code; }
}

// RFC 3986 encoding, as Signature Version 2 asks
function enc(s) {
  return encodeURIComponent(s).replace(/[!'()*]/g, c => '%' + c.charCodeAt(0).toString(16).toUpperCase());
}

function xmlEscape(s) {
  return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
}

function checkSignature(req, params, keys) {
  for (const name of ['Action', 'Version', 'AWSAccessKeyId', 'Signature', 'SignatureMethod', 'SignatureVersion'])
    need(params, name);
  if (!params.Timestamp && !params.Expires)
    throw new AwsError(400, 'MissingParameter', 'The request must contain the parameter Timestamp or Expires');
  if (params.SignatureVersion !== '2')
    throw new AwsError(400, 'InvalidParameterValue', 'Value (' + params.SignatureVersion + ') for parameter SignatureVersion is invalid.');
  const algorithm = { HmacSHA256: 'sha256', HmacSHA1: 'sha1' }[params.SignatureMethod];
  if (!algorithm)
    throw new AwsError(400, 'InvalidParameterValue', 'Value (' + params.SignatureMethod + ') for parameter SignatureMethod is invalid.');
  const signature = Buffer.from(params.Signature, 'base64');
  if (signature.length !== (algorithm === 'sha256' ? 32 : 20) || signature.toString('base64') !== params.Signature)
    throw new AwsError(403, 'AuthFailure', 'The request signature is not well formed.');
  if (!keys) return;
  const secret = keys[params.AWSAccessKeyId];
  if (secret === undefined)
    throw new AwsError(401, 'AuthFailure', 'AWS was not able to validate the provided access credentials');
  const query = Object.keys(params).filter(k => k !== 'Signature').sort()
    .map(k => enc(k) + '=' + enc(params[k])).join('&');
  const path = req.url.split('?')[0] || '/';
  const toSign = req.method + '\n' + String(req.headers.host).toLowerCase() + '\n' + path + '\n' + query;
  const expected = crypto.createHmac(algorithm, secret).update(toSign, 'utf8').digest();
  if (!crypto.timingSafeEqual(expected, signature))
    throw new AwsError(403, 'SignatureDoesNotMatch', 'The request signature we calculated does not match the signature you provided.');
}

// Arguments: [port] [accessKey secretKey]. Port 0 (the default) takes a free one; the port in use
// is printed as "listening on PORT".
function serve(actions) {
  const port = parseInt(process.argv[2] || '0', 10);
  const keys = process.argv[3] ? { [process.argv[3]]: process.argv[4] || '' } : null;
  const server = http.createServer((req, res) => {
    let body = '';
    req.setEncoding('utf8');
    req.on('data', chunk => body += chunk);
    req.on('end', () => {
      const requestId = crypto.randomUUID();
      let status = 200, xml;
      try {
        const params = Object.fromEntries(new URLSearchParams(req.url.split('?')[1] || ''));
        Object.assign(params, Object.fromEntries(new URLSearchParams(body)));
        checkSignature(req, params, keys);
        const action = actions[params.Action];
        if (!action) throw new AwsError(400, 'InvalidAction', 'The action ' + params.Action + ' is not valid for this web service.');
        xml = action(params, requestId);
      } catch (e) {
        if (!(e instanceof AwsError)) e = new AwsError(500, 'InternalError', e.message);
        status = e.status;
        xml = '<?xml version="1.0"?>\n<Response><Errors><Error><Code>' + e.code + '</Code><Message>' + xmlEscape(e.message)
          + '</Message></Error></Errors><RequestID>' + requestId + '</RequestID></Response>';
      }
      res.writeHead(status, { 'Content-Type': 'text/xml;charset=UTF-8' });
      res.end(xml);
    });
  });
  server.listen(port, '127.0.0.1', () => console.log('listening on ' + server.address().port));
}

// Values of numbered parameters: indexed(params, 'InstanceId') gives InstanceId.1, InstanceId.2, ...
function indexed(params, prefix) {
  return Object.keys(params).filter(k => k.startsWith(prefix + '.') && /^\d+$/.test(k.slice(prefix.length + 1)))
    .sort((a, b) => a.slice(prefix.length + 1) - b.slice(prefix.length + 1)).map(k => params[k]);
}

// The value of a parameter the action requires
function need(params, name) {
  if (!params[name]) throw new AwsError(400, 'MissingParameter', 'The request must contain the parameter ' + name);
  return params[name];
}

module.exports = { AwsError, serve, indexed, need, xmlEscape };
