// Local stand-in for the retired store web service's CartCreate operation (the one
// CreateCartOperation calls through ClientConfig). It answers from the request: each item
// (Item.N.ASIN or Item.N.OfferListingId, Item.N.Quantity) is put in a new cart with a made-up
// title and a price derived from its id; an invalid ASIN or quantity is answered with the cart's
// Errors. Requests must be signed with HmacSHA256 over the method, host, path and sorted query;
// the signature is checked when the stand-in is started with a key pair.
// Run: node stubs/cart.js [port] [accessKey secretKey]; it prints "listening on PORT". Point
// ClientConfig at it with config("Url=http://127.0.0.1:PORT/").
'use strict';
const http = require('http');
const crypto = require('crypto');

const NS = 'http://webservices.amazon.com/AWSECommerceService/2011-08-01';
const cartKey = crypto.randomBytes(16);

function enc(s) {
  return encodeURIComponent(s).replace(/[!'()*]/g, c => '%' + c.charCodeAt(0).toString(16).toUpperCase());
}
function x(s) {
  return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
}
function price(cents) {
  return '<Amount>' + cents + '</Amount><CurrencyCode>USD</CurrencyCode><FormattedPrice>$'
    + (cents / 100).toFixed(2) + '</FormattedPrice>';
}
function failure(status, code, message) {
  const e = new Error(message);
  e.status = status;
  e.code = code;
  return e;
}

function checkSignature(req, params, keys) {
  for (const name of ['AWSAccessKeyId', 'Timestamp', 'Signature'])
    if (!params[name]) throw failure(400, 'MissingParameter', 'Your request is missing required parameter ' + name + '.');
  if (!keys) return;
  if (keys[params.AWSAccessKeyId] === undefined)
    throw failure(403, 'InvalidClientTokenId', 'The AWS Access Key Id you provided does not exist in our records.');
  const query = Object.keys(params).filter(k => k !== 'Signature').sort()
    .map(k => enc(k) + '=' + enc(params[k])).join('&');
  const toSign = req.method + '\n' + String(req.headers.host).toLowerCase() + '\n' + req.url.split('?')[0] + '\n' + query;
  const expected = crypto.createHmac('sha256', keys[params.AWSAccessKeyId]).update(toSign, 'utf8').digest('base64');
  if (expected !== params.Signature)
    throw failure(403, 'SignatureDoesNotMatch', 'The request signature we calculated does not match the signature you provided.');
}

function cartCreate(params, host) {
  const errors = [];
  const items = [];
  for (let n = 1; params['Item.' + n + '.Quantity'] !== undefined || params['Item.' + n + '.ASIN'] !== undefined
      || params['Item.' + n + '.OfferListingId'] !== undefined; n++) {
    const asin = params['Item.' + n + '.ASIN'];
    const offer = params['Item.' + n + '.OfferListingId'];
    const quantity = params['Item.' + n + '.Quantity'] || '1';
    const id = asin !== undefined ? asin : offer;
    if (id === undefined)
      errors.push(['AWS.MissingParameters', 'Item ' + n + ' has neither an ASIN nor an OfferListingId.']);
    else if (asin !== undefined && !/^[A-Z0-9]{10}$/.test(asin))
      errors.push(['AWS.InvalidParameterValue', asin + ' is not a valid value for ASIN. Please change this value and retry your request.']);
    else if (!/^[1-9][0-9]{0,2}$/.test(quantity))
      errors.push(['AWS.InvalidParameterValue', quantity + ' is not a valid value for Quantity. Please change this value and retry your request.']);
    else {
      const cents = 100 + crypto.createHash('md5').update(id).digest().readUInt16BE(0) % 9900;
      items.push({ n, asin: asin || '', quantity: parseInt(quantity, 10), cents });
    }
  }
  if (items.length === 0 && errors.length === 0)
    errors.push(['AWS.MissingParameters', 'Your request is missing required parameters. Required parameters include Items.']);
  if (errors.length > 0) {
    return '<Cart><Request><IsValid>False</IsValid><Errors>'
      + errors.map(e => '<Error><Code>' + e[0] + '</Code><Message>' + x(e[1]) + '</Message></Error>').join('')
      + '</Errors></Request></Cart>';
  }
  const cartId = String(100 + Math.floor(Math.random() * 900)) + '-' + String(Date.now()).slice(-7) + '-'
    + String(Math.floor(Math.random() * 1e7)).padStart(7, '0');
  const hmac = crypto.createHmac('sha1', cartKey).update(cartId).digest('base64');
  const total = items.reduce((sum, i) => sum + i.cents * i.quantity, 0);
  const url = 'http://' + host + '/gp/cart/aws-merge.html?cart-id=' + cartId + '&associate-id='
    + enc(params.AssociateTag || '') + '&hmac=' + enc(hmac) + '&SubscriptionId=' + enc(params.AWSAccessKeyId)
    + '&MergeCart=' + (params.MergeCart || 'False');
  return '<Cart><Request><IsValid>True</IsValid></Request><CartId>' + cartId + '</CartId><HMAC>' + x(hmac)
    + '</HMAC><URLEncodedHMAC>' + enc(hmac) + '</URLEncodedHMAC><PurchaseURL>' + x(url) + '</PurchaseURL>'
    + '<SubTotal>' + price(total) + '</SubTotal><CartItems><SubTotal>' + price(total) + '</SubTotal>'
    + items.map(i => '<CartItem><CartItemId>' + cartId.slice(-7) + i.n + '</CartItemId><ASIN>' + i.asin
      + '</ASIN><Quantity>' + i.quantity + '</Quantity><Title>Item ' + x(i.asin) + '</Title><Price>' + price(i.cents)
      + '</Price><ItemTotal>' + price(i.cents * i.quantity) + '</ItemTotal></CartItem>').join('')
    + '</CartItems></Cart>';
}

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
      if (params.Operation !== 'CartCreate')
        throw failure(400, 'AWS.InvalidOperationParameter', 'The Operation parameter is invalid.');
      xml = '<?xml version="1.0" ?>\n<CartCreateResponse xmlns="' + NS + '"><OperationRequest><RequestId>' + requestId
        + '</RequestId></OperationRequest>' + cartCreate(params, req.headers.host) + '</CartCreateResponse>';
    } catch (e) {
      status = e.status || 500;
      xml = '<?xml version="1.0" ?>\n<CartCreateErrorResponse xmlns="' + NS + '"><Error><Code>' + (e.code || 'InternalError')
        + '</Code><Message>' + x(e.message) + '</Message></Error><RequestId>' + requestId + '</RequestId></CartCreateErrorResponse>';
    }
    res.writeHead(status, { 'Content-Type': 'text/xml;charset=UTF-8' });
    res.end(xml);
  });
});
server.listen(port, '127.0.0.1', () => console.log('listening on ' + server.address().port));
