// Local stand-in for Amazon EC2 (Query API, version 2008-02-01), for Ec2Client: it keeps key pairs,
// security groups with their ingress rules, registered images, instances, elastic addresses and a
// list of availability zones in memory, and answers the actions Ec2Client sends in EC2's XML, so
// results follow from the requests. It commands no machines. Requests must carry a well-formed
// Signature Version 2 (see aws-query.js).
// Run: node stubs/ec2.js [port] [accessKey secretKey]; point Ec2Client at it with config("Url=http://127.0.0.1:PORT/").
'use strict';
const crypto = require('crypto');
const { AwsError, serve, indexed, need, xmlEscape: x } = require('./aws-query');

const OWNER = '123456789012';
const ZONES = ['us-east-1a', 'us-east-1b', 'us-east-1c'];
const keyPairs = new Map();      // name -> fingerprint
const groups = new Map();        // name -> { description, permissions: [] }
const images = new Map();        // imageId -> image
const reservations = [];         // { id, groups, instances: [] }
const addresses = new Map();     // publicIp -> instanceId
let counter = 0;

function id(prefix) { return prefix + '-' + (0x10000000 + ++counter).toString(16); }
function respond(action, inner) {
  return '<?xml version="1.0"?>\n<' + action + 'Response xmlns="http://ec2.amazonaws.com/doc/2008-02-01/">' + inner + '</' + action + 'Response>';
}
function items(list, render) { return list.map(e => '<item>' + render(e) + '</item>').join(''); }
function group(name) {
  if (!groups.has(name)) throw new AwsError(400, 'InvalidGroup.NotFound', "The security group '" + name + "' does not exist");
  return groups.get(name);
}
function instance(instanceId) {
  for (const r of reservations) for (const i of r.instances) if (i.instanceId === instanceId) return i;
  throw new AwsError(400, 'InvalidInstanceID.NotFound', "The instance ID '" + instanceId + "' does not exist");
}
function address(ip) {
  if (!addresses.has(ip)) throw new AwsError(400, 'InvalidAddress.NotFound', "Address '" + ip + "' not found.");
  return ip;
}
const ok = action => respond(action, '<return>true</return>');

serve({
  CreateKeyPair(p) {
    const name = need(p, 'KeyName');
    if (keyPairs.has(name)) throw new AwsError(400, 'InvalidKeyPair.Duplicate', "The key pair '" + name + "' already exists.");
    const { privateKey } = crypto.generateKeyPairSync('rsa', { modulusLength: 2048 });
    const der = privateKey.export({ type: 'pkcs8', format: 'der' });
    const fingerprint = crypto.createHash('sha1').update(der).digest('hex').match(/../g).join(':');
    keyPairs.set(name, fingerprint);
    return respond('CreateKeyPair', '<keyName>' + x(name) + '</keyName><keyFingerprint>' + fingerprint + '</keyFingerprint><keyMaterial>'
      + privateKey.export({ type: 'pkcs1', format: 'pem' }) + '</keyMaterial>');
  },
  DeleteKeyPair(p) { keyPairs.delete(need(p, 'KeyName')); return ok('DeleteKeyPair'); },
  DescribeKeyPairs(p) {
    const names = indexed(p, 'KeyName');
    const list = [...keyPairs].filter(([n]) => names.length === 0 || names.includes(n));
    return respond('DescribeKeyPairs', '<keySet>' + items(list, ([n, f]) => '<keyName>' + x(n) + '</keyName><keyFingerprint>' + f + '</keyFingerprint>') + '</keySet>');
  },

  CreateSecurityGroup(p) {
    const name = need(p, 'GroupName');
    if (groups.has(name)) throw new AwsError(400, 'InvalidGroup.Duplicate', "The security group '" + name + "' already exists");
    groups.set(name, { description: need(p, 'GroupDescription'), permissions: [] });
    return ok('CreateSecurityGroup');
  },
  DeleteSecurityGroup(p) { group(need(p, 'GroupName')); groups.delete(p.GroupName); return ok('DeleteSecurityGroup'); },
  AuthorizeSecurityGroupIngress(p) {
    group(need(p, 'GroupName')).permissions.push({ protocol: need(p, 'IpProtocol'), from: need(p, 'FromPort'), to: need(p, 'ToPort'), cidr: need(p, 'CidrIp') });
    return ok('AuthorizeSecurityGroupIngress');
  },
  DescribeSecurityGroups(p) {
    const names = indexed(p, 'GroupName');
    names.forEach(group);
    const list = [...groups].filter(([n]) => names.length === 0 || names.includes(n));
    return respond('DescribeSecurityGroups', '<securityGroupInfo>' + items(list, ([n, g]) => '<ownerId>' + OWNER + '</ownerId><groupName>' + x(n)
      + '</groupName><groupDescription>' + x(g.description) + '</groupDescription><ipPermissions>' + items(g.permissions, r => '<ipProtocol>' + x(r.protocol)
      + '</ipProtocol><fromPort>' + x(r.from) + '</fromPort><toPort>' + x(r.to) + '</toPort><groups/><ipRanges><item><cidrIp>' + x(r.cidr)
      + '</cidrIp></item></ipRanges>') + '</ipPermissions>') + '</securityGroupInfo>');
  },

  RegisterImage(p) {
    const imageId = id('ami');
    images.set(imageId, { imageId, location: need(p, 'ImageLocation'), state: 'available', owner: OWNER, isPublic: false,
      architecture: 'i386', imageType: 'machine', kernelId: '', ramdiskId: '' });
    return respond('RegisterImage', '<imageId>' + imageId + '</imageId>');
  },
  DeregisterImage(p) {
    if (!images.delete(need(p, 'ImageId'))) throw new AwsError(400, 'InvalidAMIID.NotFound', "The AMI ID '" + p.ImageId + "' does not exist");
    return ok('DeregisterImage');
  },
  DescribeImages(p) {
    const ids = indexed(p, 'ImageId'), owners = indexed(p, 'Owner');
    const list = [...images.values()].filter(i => (ids.length === 0 || ids.includes(i.imageId))
      && (owners.length === 0 || owners.includes(i.owner) || (owners.includes('self') && i.owner === OWNER)));
    return respond('DescribeImages', '<imagesSet>' + items(list, i => '<imageId>' + i.imageId + '</imageId><imageLocation>' + x(i.location)
      + '</imageLocation><imageState>' + i.state + '</imageState><imageOwnerId>' + i.owner + '</imageOwnerId><isPublic>' + i.isPublic
      + '</isPublic><architecture>' + i.architecture + '</architecture><imageType>' + i.imageType + '</imageType>'
      + (i.kernelId ? '<kernelId>' + i.kernelId + '</kernelId>' : '') + (i.ramdiskId ? '<ramdiskId>' + i.ramdiskId + '</ramdiskId>' : '')) + '</imagesSet>');
  },

  RunInstances(p) {
    const image = images.get(need(p, 'ImageId'));
    if (!image) throw new AwsError(400, 'InvalidAMIID.NotFound', "The AMI ID '" + p.ImageId + "' does not exist");
    if (p.KeyName && !keyPairs.has(p.KeyName)) throw new AwsError(400, 'InvalidKeyPair.NotFound', "The key pair '" + p.KeyName + "' does not exist");
    const groupNames = indexed(p, 'SecurityGroup');
    groupNames.forEach(group);
    const zone = p['Placement.AvailabilityZone'] || ZONES[0];
    if (!ZONES.includes(zone)) throw new AwsError(400, 'InvalidParameterValue', "Invalid availability zone: [" + zone + "]");
    const count = parseInt(need(p, 'MinCount'), 10);
    const reservation = { id: id('r'), groups: groupNames.length ? groupNames : ['default'], instances: [] };
    for (let n = 0; n < count; n++) {
      const instanceId = id('i');
      reservation.instances.push({ instanceId, imageId: image.imageId, state: [0, 'pending'], amiLaunchIndex: n, keyName: p.KeyName || '',
        instanceType: p.InstanceType || 'm1.small', launchTime: new Date().toISOString(), zone,
        kernelId: p.KernelId || image.kernelId, ramdiskId: p.RamdiskId || image.ramdiskId });
    }
    reservations.push(reservation);
    const xml = respond('RunInstances', '<reservationId>' + reservation.id + '</reservationId><ownerId>' + OWNER + '</ownerId>' + renderReservation(reservation));
    reservation.instances.forEach(i => i.state = [16, 'running']);
    return xml;
  },
  DescribeInstances(p) {
    const ids = indexed(p, 'InstanceId');
    ids.forEach(instance);
    const list = reservations.map(r => ({ ...r, instances: r.instances.filter(i => ids.length === 0 || ids.includes(i.instanceId)) }))
      .filter(r => r.instances.length);
    return respond('DescribeInstances', '<reservationSet>' + items(list, r => '<reservationId>' + r.id + '</reservationId><ownerId>' + OWNER
      + '</ownerId>' + renderReservation(r)) + '</reservationSet>');
  },
  TerminateInstances(p) { return changeState(p, 'TerminateInstances', [48, 'terminated']); },
  StopInstances(p) { return changeState(p, 'StopInstances', [80, 'stopped']); },
  RebootInstances(p) { indexed(p, 'InstanceId').forEach(instance); return ok('RebootInstances'); },
  GetConsoleOutput(p) {
    const i = instance(need(p, 'InstanceId'));
    return respond('GetConsoleOutput', '<instanceId>' + i.instanceId + '</instanceId><timestamp>' + new Date().toISOString()
      + '</timestamp><output>' + Buffer.from('').toString('base64') + '</output>');
  },

  AllocateAddress() {
    const ip = '203.0.113.' + (addresses.size + 1);
    addresses.set(ip, '');
    return respond('AllocateAddress', '<publicIp>' + ip + '</publicIp>');
  },
  AssociateAddress(p) { instance(need(p, 'InstanceId')); addresses.set(address(need(p, 'PublicIp')), p.InstanceId); return ok('AssociateAddress'); },
  DisassociateAddress(p) { addresses.set(address(need(p, 'PublicIp')), ''); return ok('DisassociateAddress'); },
  ReleaseAddress(p) { addresses.delete(address(need(p, 'PublicIp'))); return ok('ReleaseAddress'); },
  DescribeAddresses(p) {
    const ips = indexed(p, 'PublicIp');
    const list = [...addresses].filter(([ip]) => ips.length === 0 || ips.includes(ip));
    return respond('DescribeAddresses', '<addressesSet>' + items(list, ([ip, i]) => '<publicIp>' + ip + '</publicIp><instanceId>' + i + '</instanceId>') + '</addressesSet>');
  },
  DescribeAvailabilityZones() {
    return respond('DescribeAvailabilityZones', '<availabilityZoneInfo>' + items(ZONES, z => '<zoneName>' + z + '</zoneName><zoneState>available</zoneState>') + '</availabilityZoneInfo>');
  },
});

function renderReservation(r) {
  return '<groupSet>' + items(r.groups, g => '<groupId>' + x(g) + '</groupId>') + '</groupSet><instancesSet>' + items(r.instances, i =>
    '<instanceId>' + i.instanceId + '</instanceId><imageId>' + i.imageId + '</imageId><instanceState><code>' + i.state[0] + '</code><name>'
    + i.state[1] + '</name></instanceState><privateDnsName></privateDnsName><dnsName></dnsName><reason></reason>'
    + (i.keyName ? '<keyName>' + x(i.keyName) + '</keyName>' : '') + '<amiLaunchIndex>' + i.amiLaunchIndex + '</amiLaunchIndex>'
    + '<instanceType>' + x(i.instanceType) + '</instanceType><launchTime>' + i.launchTime + '</launchTime><placement><availabilityZone>' + i.zone
    + '</availabilityZone></placement>' + (i.kernelId ? '<kernelId>' + x(i.kernelId) + '</kernelId>' : '')
    + (i.ramdiskId ? '<ramdiskId>' + x(i.ramdiskId) + '</ramdiskId>' : '')) + '</instancesSet>';
}

function changeState(p, action, state) {
  const list = indexed(p, 'InstanceId').map(instance);
  const xml = respond(action, '<instancesSet>' + items(list, i => '<instanceId>' + i.instanceId + '</instanceId><shutdownState><code>' + state[0]
    + '</code><name>' + state[1] + '</name></shutdownState><previousState><code>' + i.state[0] + '</code><name>' + i.state[1]
    + '</name></previousState>') + '</instancesSet>');
  list.forEach(i => i.state = state);
  return xml;
}
