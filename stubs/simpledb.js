// Local stand-in for Amazon SimpleDB (Query API, version 2009-04-15), which cannot be had: it keeps
// domains, items and their multi-valued attributes in memory and answers ListDomains, CreateDomain,
// DeleteDomain, PutAttributes, BatchPutAttributes, GetAttributes, DeleteAttributes and Select in
// SimpleDB's XML. Select understands "select * | itemName() | attr, ... from domain
// [where attr op 'value' [and ...]] [limit n]" with the operators = != < <= > >= like, and pages
// with NextToken. Requests must carry a well-formed Signature
// Version 2 (see aws-query.js).
// Run: node stubs/simpledb.js [port] [accessKey secretKey]; point SimpleDbClient at it with config("Url=http://127.0.0.1:PORT/").
'use strict';
const { AwsError, serve, indexed, need, xmlEscape: x } = require('./aws-query');

const domains = new Map();       // name -> Map(itemName -> Map(attrName -> [values]))

function respond(action, requestId, inner) {
  return '<?xml version="1.0"?>\n<' + action + 'Response xmlns="http://sdb.amazonaws.com/doc/2009-04-15/">' + inner
    + '<ResponseMetadata><RequestId>' + requestId + '</RequestId><BoxUsage>0.0000219907</BoxUsage></ResponseMetadata></' + action + 'Response>';
}
function domain(params) {
  const name = need(params, 'DomainName');
  if (!domains.has(name)) throw new AwsError(400, 'NoSuchDomain', 'The specified domain does not exist.');
  return domains.get(name);
}
function attrs(a) { return [...a].map(([n, vs]) => vs.map(v => '<Attribute><Name>' + x(n) + '</Name><Value>' + x(v) + '</Value></Attribute>').join('')).join(''); }
function token(offset) { return Buffer.from('offset:' + offset).toString('base64'); }
function fromToken(t) {
  const m = /^offset:(\d+)$/.exec(Buffer.from(t || '', 'base64').toString());
  if (t && !m) throw new AwsError(400, 'InvalidNextToken', 'The specified next token is not valid.');
  return m ? parseInt(m[1], 10) : 0;
}

// Attribute.N.Name / Attribute.N.Value / Attribute.N.Replace under a prefix such as "Item.0."
function put(d, itemName, params, prefix) {
  const item = d.get(itemName) || new Map();
  d.set(itemName, item);
  const numbers = new Set(Object.keys(params).map(k => k.slice(prefix.length)).filter(k => /^Attribute\.\d+\./.test(k)).map(k => k.split('.')[1]));
  for (const n of numbers) if (params[prefix + 'Attribute.' + n + '.Replace'] === 'true') item.delete(params[prefix + 'Attribute.' + n + '.Name']);
  for (const n of numbers) {
    const name = need(params, prefix + 'Attribute.' + n + '.Name');
    const value = params[prefix + 'Attribute.' + n + '.Value'] || '';
    const values = item.get(name) || [];
    if (!values.includes(value)) values.push(value);
    item.set(name, values);
  }
}

// A where clause: terms "attr op 'value'" joined by and
function condition(where) {
  if (!where) return () => true;
  const ops = { '=': (a, b) => a === b, '!=': (a, b) => a !== b, '<': (a, b) => a < b, '<=': (a, b) => a <= b, '>': (a, b) => a > b,
    '>=': (a, b) => a >= b, 'like': (a, b) => new RegExp('^' + b.replace(/[.*+?^${}()|[\]\\]/g, '\\$&').replace(/%/g, '.*') + '$').test(a) };
  const term = /^\s*(`[^`]+`|[\w.]+|itemName\(\))\s*(=|!=|<=|>=|<|>|like)\s*'((?:[^']|'')*)'\s*/i;
  let rest = where;
  const ands = [];
  for (;;) {
    const m = term.exec(rest);
    if (!m) throw new AwsError(400, 'InvalidQueryExpression', 'The specified query expression syntax is not valid.');
    const name = m[1].replace(/`/g, ''), op = ops[m[2].toLowerCase()], value = m[3].replace(/''/g, "'");
    ands.push((itemName, item) => (name === 'itemName()' ? [itemName] : item.get(name) || []).some(v => op(v, value)));
    rest = rest.slice(m[0].length);
    const joint = /^and\s+/i.exec(rest);
    if (!joint) break;
    rest = rest.slice(joint[0].length);
  }
  if (rest.trim()) throw new AwsError(400, 'InvalidQueryExpression', 'The specified query expression syntax is not valid.');
  return (itemName, item) => ands.every(t => t(itemName, item));
}

serve({
  ListDomains(p, rid) {
    const names = [...domains.keys()].sort();
    const offset = fromToken(p.NextToken), max = parseInt(p.MaxNumberOfDomains || '100', 10);
    const page = names.slice(offset, offset + max);
    return respond('ListDomains', rid, '<ListDomainsResult>' + page.map(n => '<DomainName>' + x(n) + '</DomainName>').join('')
      + (offset + max < names.length ? '<NextToken>' + token(offset + max) + '</NextToken>' : '') + '</ListDomainsResult>');
  },
  CreateDomain(p, rid) {
    const name = need(p, 'DomainName');
    if (!/^[\w.-]{3,255}$/.test(name)) throw new AwsError(400, 'InvalidParameterValue', 'Value (' + name + ') for parameter DomainName is invalid.');
    if (!domains.has(name)) domains.set(name, new Map());
    return respond('CreateDomain', rid, '');
  },
  DeleteDomain(p, rid) { domains.delete(need(p, 'DomainName')); return respond('DeleteDomain', rid, ''); },
  PutAttributes(p, rid) { put(domain(p), need(p, 'ItemName'), p, ''); return respond('PutAttributes', rid, ''); },
  BatchPutAttributes(p, rid) {
    const d = domain(p);
    for (const n of new Set(Object.keys(p).filter(k => /^Item\.\d+\.ItemName$/.test(k)).map(k => k.split('.')[1])))
      put(d, p['Item.' + n + '.ItemName'], p, 'Item.' + n + '.');
    return respond('BatchPutAttributes', rid, '');
  },
  GetAttributes(p, rid) {
    const item = domain(p).get(need(p, 'ItemName')) || new Map();
    const names = indexed(p, 'AttributeName');
    return respond('GetAttributes', rid, '<GetAttributesResult>' + attrs([...item].filter(([n]) => names.length === 0 || names.includes(n)))
      + '</GetAttributesResult>');
  },
  DeleteAttributes(p, rid) {
    const d = domain(p), itemName = need(p, 'ItemName'), item = d.get(itemName);
    const numbers = new Set(Object.keys(p).filter(k => /^Attribute\.\d+\./.test(k)).map(k => k.split('.')[1]));
    if (item && numbers.size === 0) d.delete(itemName);
    for (const n of item ? numbers : []) {
      const name = p['Attribute.' + n + '.Name'], value = p['Attribute.' + n + '.Value'];
      if (!name) continue;
      const rest = value === undefined ? [] : (item.get(name) || []).filter(v => v !== value);
      if (rest.length) item.set(name, rest); else item.delete(name);
    }
    if (item && item.size === 0) d.delete(itemName);
    return respond('DeleteAttributes', rid, '');
  },
  Select(p, rid) {
    const m = /^\s*select\s+(.+?)\s+from\s+(`[^`]+`|[\w.-]+)(?:\s+where\s+(.+?))?(?:\s+limit\s+(\d+))?\s*$/i.exec(need(p, 'SelectExpression'));
    if (!m) throw new AwsError(400, 'InvalidQueryExpression', 'The specified query expression syntax is not valid.');
    const d = domain({ DomainName: m[2].replace(/`/g, '') });
    const output = m[1].trim(), matches = condition(m[3]), limit = parseInt(m[4] || '100', 10);
    const found = [...d].filter(([n, item]) => matches(n, item));
    const names = output === '*' || /^itemName\(\)$/i.test(output) ? null : output.split(',').map(s => s.trim().replace(/`/g, ''));
    const offset = fromToken(p.NextToken), page = found.slice(offset, offset + limit);
    return respond('Select', rid, '<SelectResult>' + page.map(([n, item]) => '<Item><Name>' + x(n) + '</Name>'
      + (/^itemName\(\)$/i.test(output) ? '' : attrs([...item].filter(([a]) => !names || names.includes(a)))) + '</Item>').join('')
      + (offset + limit < found.length ? '<NextToken>' + token(offset + limit) + '</NextToken>' : '') + '</SelectResult>');
  },
});
