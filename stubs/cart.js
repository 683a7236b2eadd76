// Local stand-in for the retired store web service's CartCreate operation (the one
// CreateCartOperation calls through ClientConfig). It answers from the request: each item
// (Item.N.ASIN or Item.N.OfferListingId, Item.N.Quantity) is put in a new cart with a made-up
// title and a price derived from its id; an invalid ASIN or quantity is answered with the cart's
// Errors. The request server and its Signature Version 2 check are stubs/aws-query.js's.
// Run: node stubs/cart.js [port] [accessKey secretKey]; it prints "listening on PORT". Point
// ClientConfig at it with config("Url=http://127.0.0.1:PORT/").
'use strict';
const crypto = require('crypto');
const { serve, xmlEscape: x, enc } = require('./aws-query');

const NS = 'http://webservices.amazon.com/AWSECommerceService/2011-08-01';
const cartKey = crypto.randomBytes(16);

function price(cents) {
  return '<Amount>' + cents + '</Amount><CurrencyCode>USD</CurrencyCode><FormattedPrice>$'
    + (cents / 100).toFixed(2) + '</FormattedPrice>';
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
    + '<Subtotal>' + price(total) + '</Subtotal><CartItems><Subtotal>' + price(total) + '</Subtotal>'
    + items.map(i => '<CartItem><CartItemId>' + cartId.slice(-7) + i.n + '</CartItemId><ASIN>' + i.asin
      + '</ASIN><Quantity>' + i.quantity + '</Quantity><Title>Item ' + x(i.asin) + '</Title><Price>' + price(i.cents)
      + '</Price><ItemTotal>' + price(i.cents * i.quantity) + '</ItemTotal></CartItem>').join('')
    + '</CartItems></Cart>';
}

serve({
  CartCreate: (params, requestId, req) => '<?xml version="1.0" ?>\n<CartCreateResponse xmlns="' + NS
    + '"><OperationRequest><RequestId>' + requestId + '</RequestId></OperationRequest>'
    + cartCreate(params, req.headers.host) + '</CartCreateResponse>'
}, 'Operation');
