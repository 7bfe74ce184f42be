// Stand-in for the uptime-monitoring server ("Kuma") that the URSA app reaches over Socket.IO.
// Written for URSA's tests from what the app's KumaClient sends and listens for; it is not the real server.
// It keeps users, monitors, maintenances and notifications in memory (seeded from data/seed.json), runs
// HTTP, keyword and TCP-port checks of every active monitor on its interval, derives group status from
// the children, reads certificate details from the TLS handshake of https targets, and keeps the
// heartbeats it makes for history, uptime, average ping and chart data.
// Besides Socket.IO it serves, on the same port: /targets/ok (answers while switched on),
// /targets/fail (always 500), POST /control/targets/ok?state=up|down&delay=MS (switches /targets/ok,
// and sets how many milliseconds it waits before it answers), and /releases/latest.json
// (data/release.json). A second, HTTPS listener with the self-signed certificate of data/tls serves
// the same paths (Socket.IO included).
// Usage: node server.js PORT   (127.0.0.1 only; PORT 0 = any free port; the first stdout line is "PORT n")
'use strict';

const fs = require('fs');
const path = require('path');
const http = require('http');
const https = require('https');
const net = require('net');
const { Server } = require('socket.io');

const DATA = path.join(__dirname, 'data');
const HOST = '127.0.0.1';
const DAY_MS = 24 * 3600 * 1000;
const KEEP_MS = 31 * DAY_MS;
const LIST_BEATS = 100;

const seed = JSON.parse(fs.readFileSync(path.join(DATA, 'seed.json'), 'utf8'));
const users = seed.users;
const notifications = seed.notifications;
const monitors = new Map(); // id -> monitor object in its wire form
const maintenances = new Map(); // id -> maintenance
const runs = new Map(); // id -> { timer, failures, status, beats: [{ t, beat }], cert }
let nextMonitorId = 1;
let okTargetUp = true;
let okTargetDelayMs = 0;
let selfUrls = {};

const now = () => Date.now();
const wireTime = (t) => new Date(t).toISOString().replace('T', ' ').replace('Z', '');

// ---- local targets and the release feed -------------------------------------------------------

function handleHttp(req, res) {
  const url = new URL(req.url, 'http://local');
  if (url.pathname.startsWith('/socket.io/')) return; // engine.io answers these
  if (url.pathname === '/targets/ok') {
    if (!okTargetUp) {
      req.socket.destroy(); // switched off: the target stops answering
      return;
    }
    setTimeout(() => {
      res.writeHead(200, { 'content-type': 'text/plain' });
      res.end('URSA stand-in target is up');
    }, okTargetDelayMs);
  } else if (url.pathname === '/targets/fail') {
    res.writeHead(500, { 'content-type': 'text/plain' });
    res.end('URSA stand-in target fails');
  } else if (url.pathname === '/control/targets/ok' && req.method === 'POST') {
    if (url.searchParams.has('state')) okTargetUp = url.searchParams.get('state') !== 'down';
    if (url.searchParams.has('delay')) okTargetDelayMs = Math.max(0, Number(url.searchParams.get('delay')) || 0);
    res.writeHead(204);
    res.end();
  } else if (url.pathname === '/releases/latest.json') {
    res.writeHead(200, { 'content-type': 'application/json' });
    res.end(fillPlaceholders(fs.readFileSync(path.join(DATA, 'release.json'), 'utf8')));
  } else {
    res.writeHead(404);
    res.end();
  }
}

function fillPlaceholders(text) {
  return text.replace(/\{\{(\w+)\}\}/g, (whole, key) => (key in selfUrls ? String(selfUrls[key]) : whole));
}

// Seed values name the listeners through {{http}}, {{https}} and {{httpPort}}; a value that is only
// "{{httpPort}}" becomes a number.
function fillSeedValue(value) {
  if (typeof value === 'string') {
    const filled = fillPlaceholders(value);
    return /^\{\{\w+\}\}$/.test(value) && typeof selfUrls[value.slice(2, -2)] === 'number' ? Number(filled) : filled;
  }
  if (Array.isArray(value)) return value.map(fillSeedValue);
  if (value && typeof value === 'object') {
    return Object.fromEntries(Object.entries(value).map(([k, v]) => [k, fillSeedValue(v)]));
  }
  return value;
}

// ---- checks -------------------------------------------------------------------------------------

function statusAccepted(code, accepted) {
  const ranges = Array.isArray(accepted) && accepted.length ? accepted : ['200-299'];
  return ranges.some((range) => {
    const [low, high] = String(range).split('-').map(Number);
    return code >= low && code <= (Number.isNaN(high) || high === undefined ? low : high);
  });
}

function httpCheck(monitor) {
  return new Promise((resolve) => {
    let target;
    try {
      target = new URL(monitor.url);
    } catch (e) {
      resolve({ up: false, msg: `Invalid URL: ${monitor.url}` });
      return;
    }
    const secure = target.protocol === 'https:';
    const headers = typeof monitor.headers === 'string' && monitor.headers.trim()
      ? safeJson(monitor.headers) || {}
      : (monitor.headers && typeof monitor.headers === 'object' ? monitor.headers : {});
    if (monitor.authMethod === 'basic') {
      const pair = `${monitor.basic_auth_user || ''}:${monitor.basic_auth_pass || ''}`;
      headers.authorization = `Basic ${Buffer.from(pair).toString('base64')}`;
    }
    const started = now();
    const timeoutMs = Math.min(48, Math.max(1, monitor.interval * 0.8)) * 1000;
    const req = (secure ? https : http).request(target, {
      method: monitor.method || 'GET',
      headers,
      agent: false,
      rejectUnauthorized: !monitor.ignoreTls,
      timeout: timeoutMs,
    }, (res) => {
      const cert = secure ? certFromSocket(res.socket) : null;
      const chunks = [];
      res.on('data', (chunk) => chunks.push(chunk));
      res.on('end', () => {
        const ping = now() - started;
        const body = Buffer.concat(chunks).toString('utf8');
        const code = res.statusCode;
        let result;
        if (!statusAccepted(code, monitor.accepted_statuscodes)) {
          result = { up: false, ping, msg: `Request failed with status code ${code}` };
        } else if (monitor.type === 'keyword') {
          const found = body.includes(monitor.keyword || '');
          result = found
            ? { up: true, ping, msg: `${code} - ${res.statusMessage}, keyword is found` }
            : { up: false, ping, msg: `${code} - ${res.statusMessage}, but keyword is not in [${body.slice(0, 50)}]` };
        } else {
          result = { up: true, ping, msg: `${code} - ${res.statusMessage}` };
        }
        resolve({ ...result, cert });
      });
    });
    req.on('timeout', () => req.destroy(new Error(`timeout of ${timeoutMs}ms exceeded`)));
    req.on('error', (e) => resolve({ up: false, msg: e.message }));
    if (monitor.body && (monitor.method || 'GET') !== 'GET') req.write(String(monitor.body));
    req.end();
  });
}

function certFromSocket(socket) {
  const peer = socket.getPeerCertificate ? socket.getPeerCertificate() : null;
  if (!peer || !peer.valid_to) return null;
  const validTo = new Date(peer.valid_to);
  const name = (part) => (part ? part.CN || part.O || null : null);
  return {
    valid: socket.authorized === true,
    validTo: validTo.toISOString(),
    daysRemaining: Math.floor((validTo.getTime() - now()) / DAY_MS),
    issuer: name(peer.issuer),
    subject: name(peer.subject),
    fingerprint256: peer.fingerprint256 || null,
  };
}

function portCheck(monitor) {
  return new Promise((resolve) => {
    const started = now();
    const socket = net.connect({ host: monitor.hostname, port: Number(monitor.port) });
    socket.setTimeout(Math.min(48, Math.max(1, monitor.interval * 0.8)) * 1000);
    socket.on('connect', () => {
      socket.destroy();
      resolve({ up: true, ping: now() - started, msg: '' });
    });
    socket.on('timeout', () => {
      socket.destroy();
      resolve({ up: false, msg: 'Connection timed out' });
    });
    socket.on('error', (e) => resolve({ up: false, msg: e.message }));
  });
}

function groupCheck(monitor) {
  const children = [...monitors.values()].filter((m) => m.parent === monitor.id && m.active);
  const states = children.map((child) => runs.get(child.id)?.status);
  if (states.includes(0)) return { up: false, msg: 'Child inaccessible' };
  if (states.some((s) => s === 2 || s === undefined)) return { pending: true, msg: 'Waiting for children' };
  return { up: true, msg: children.length ? 'All children up and running' : 'No active children' };
}

function inMaintenance(monitorId) {
  return [...maintenances.values()].some((m) => m.active && m.monitors.includes(monitorId));
}

async function runCheck(id) {
  const monitor = monitors.get(id);
  const run = runs.get(id);
  if (!monitor || !run || !monitor.active) return;
  let result;
  if (inMaintenance(id)) {
    result = { status: 3, msg: 'Under maintenance' };
  } else {
    let outcome;
    if (monitor.type === 'http' || monitor.type === 'keyword') outcome = await httpCheck(monitor);
    else if (monitor.type === 'port') outcome = await portCheck(monitor);
    else if (monitor.type === 'group') outcome = groupCheck(monitor);
    else outcome = { pending: true, msg: `Checks of type "${monitor.type}" are not run by this stand-in` };
    if (outcome.cert) {
      run.cert = outcome.cert;
      io.to('users').emit('certInfo', id, run.cert);
    }
    if (outcome.up) {
      run.failures = 0;
      result = { status: 1, ping: outcome.ping ?? null, msg: outcome.msg };
    } else if (outcome.pending) {
      result = { status: 2, msg: outcome.msg };
    } else if (run.failures < (monitor.maxretries || 0)) {
      run.failures += 1;
      result = { status: 2, ping: null, msg: `${outcome.msg} (retry ${run.failures})`, retry: true };
    } else {
      result = { status: 0, ping: null, msg: outcome.msg };
    }
  }
  // The monitor may have been paused, edited or deleted while the check ran.
  if (monitors.get(id) !== monitor || !monitor.active || runs.get(id) !== run) return;
  recordBeat(id, run, result);
  const seconds = result.retry ? monitor.retryInterval || monitor.interval : monitor.interval;
  run.timer = setTimeout(() => runCheck(id), Math.max(1, Number(seconds) || 60) * 1000);
}

function recordBeat(id, run, result) {
  const t = now();
  const important = run.status !== result.status;
  const beat = {
    monitorID: id,
    status: result.status,
    time: wireTime(t),
    ping: result.ping ?? null,
    msg: result.msg || '',
    important,
  };
  run.status = result.status;
  run.beats.push({ t, beat });
  while (run.beats.length && run.beats[0].t < t - KEEP_MS) run.beats.shift();
  io.to('users').emit('heartbeat', beat);
  emitStats(io.to('users'), id);
  const parent = monitors.get(id)?.parent;
  if (important && parent != null && monitors.get(parent)?.active) {
    const parentRun = runs.get(parent);
    if (parentRun) {
      clearTimeout(parentRun.timer);
      runCheck(parent);
    }
  }
}

// Average ping of the UP beats and the share of UP among UP and DOWN beats, both over 24 hours.
function stats(id) {
  const since = now() - DAY_MS;
  const beats = (runs.get(id)?.beats || []).filter((b) => b.t >= since).map((b) => b.beat);
  const pings = beats.filter((b) => b.status === 1 && b.ping != null).map((b) => b.ping);
  const up = beats.filter((b) => b.status === 1).length;
  const down = beats.filter((b) => b.status === 0).length;
  return {
    avgPing: pings.length ? pings.reduce((a, b) => a + b, 0) / pings.length : null,
    uptime: up + down ? up / (up + down) : null,
  };
}

function emitStats(target, id) {
  const { avgPing, uptime } = stats(id);
  target.emit('avgPing', id, avgPing);
  if (uptime != null) target.emit('uptime', id, 24, uptime);
}

function startMonitor(id) {
  stopMonitor(id);
  const previous = runs.get(id);
  const run = { timer: null, failures: 0, status: previous?.status, beats: previous?.beats || [], cert: previous?.cert };
  runs.set(id, run);
  if (monitors.get(id).active) run.timer = setTimeout(() => runCheck(id), 10);
}

function stopMonitor(id) {
  const run = runs.get(id);
  if (run) clearTimeout(run.timer);
}

// ---- monitor changes ---------------------------------------------------------------------------

function validateMonitor(input, ownId) {
  if (!input || typeof input !== 'object') return 'Monitor data is missing';
  if (typeof input.name !== 'string' || !input.name.trim()) return 'Name is required';
  if (typeof input.type !== 'string' || !input.type) return 'Type is required';
  for (const key of ['interval', 'retryInterval']) {
    if (input[key] != null && !(Number.isInteger(input[key]) && input[key] >= 1)) return `${key} must be at least 1`;
  }
  if (input.maxretries != null && !(Number.isInteger(input.maxretries) && input.maxretries >= 0)) {
    return 'maxretries must not be negative';
  }
  if ((input.type === 'http' || input.type === 'keyword') && !/^https?:\/\//.test(input.url || '')) return 'URL is invalid';
  if (input.type === 'keyword' && !input.keyword) return 'Keyword is required';
  if (input.type === 'port' && !(input.hostname && Number.isInteger(Number(input.port)))) return 'Hostname and port are required';
  if (input.parent != null) {
    const parent = monitors.get(input.parent);
    if (!parent || parent.type !== 'group') return 'Parent group not found';
    for (let p = parent; p; p = p.parent != null ? monitors.get(p.parent) : null) {
      if (p.id === ownId) return 'A group cannot be inside itself';
    }
  }
  return null;
}

function normalized(input, id) {
  return {
    active: true,
    parent: null,
    weight: 1000,
    interval: 60,
    retryInterval: 60,
    maxretries: 0,
    notificationIDList: {},
    tags: [],
    ...input,
    id,
  };
}

function descendants(id) {
  const found = [];
  for (const m of monitors.values()) {
    if (m.parent === id) found.push(m.id, ...descendants(m.id));
  }
  return found;
}

function removeMonitor(id) {
  stopMonitor(id);
  runs.delete(id);
  monitors.delete(id);
  for (const maintenance of maintenances.values()) {
    maintenance.monitors = maintenance.monitors.filter((m) => m !== id);
  }
}

// ---- Socket.IO ---------------------------------------------------------------------------------

const httpServer = http.createServer(handleHttp);
const tlsDir = path.join(DATA, 'tls');
const httpsServer = https.createServer({
  key: fs.readFileSync(path.join(tlsDir, 'key.pem')),
  cert: fs.readFileSync(path.join(tlsDir, 'cert.pem')),
});
// The HTTPS listener hands every request and upgrade to the HTTP server, Socket.IO included.
httpsServer.on('request', (req, res) => httpServer.emit('request', req, res));
httpsServer.on('upgrade', (req, socket, head) => httpServer.emit('upgrade', req, socket, head));
const io = new Server(httpServer, { serveClient: false });

function monitorList() {
  return Object.fromEntries([...monitors.values()].map((m) => [m.id, m]));
}

function maintenanceList() {
  return Object.fromEntries([...maintenances.values()].map((m) => [m.id, {
    id: m.id,
    title: m.title,
    description: m.description,
    strategy: m.strategy,
    active: m.active,
    status: m.active ? 'under-maintenance' : 'inactive',
  }]));
}

function broadcastMonitors() {
  io.to('users').emit('monitorList', monitorList());
}

function sendAfterLogin(socket) {
  socket.join('users');
  for (const [id, run] of runs) {
    socket.emit('heartbeatList', id, run.beats.slice(-LIST_BEATS).map((b) => b.beat), true);
    emitStats(socket, id);
  }
  // The list follows the beats, so that it arrives with statuses, and precedes the certificates,
  // so that they arrive for known monitors.
  socket.emit('monitorList', monitorList());
  for (const [id, run] of runs) if (run.cert) socket.emit('certInfo', id, run.cert);
  socket.emit('maintenanceList', maintenanceList());
  socket.emit('notificationList', notifications);
}

function beatsSince(id, hours) {
  const since = now() - Math.max(1, Number(hours) || 24) * 3600 * 1000;
  return (runs.get(id)?.beats || []).filter((b) => b.t >= since);
}

function chartData(id, hours) {
  const span = Math.max(1, Number(hours) || 24) * 3600 * 1000;
  const bucketMs = Math.max(60 * 1000, Math.floor(span / 100));
  const buckets = new Map();
  for (const { t, beat } of beatsSince(id, hours)) {
    const key = Math.floor(t / bucketMs) * bucketMs;
    const bucket = buckets.get(key) || { timestamp: key, up: 0, down: 0, pings: [] };
    if (beat.status === 1) bucket.up += 1;
    if (beat.status === 0) bucket.down += 1;
    if (beat.ping != null) bucket.pings.push(beat.ping);
    buckets.set(key, bucket);
  }
  return [...buckets.values()].map(({ pings, ...bucket }) => ({
    ...bucket,
    avgPing: pings.length ? pings.reduce((a, b) => a + b, 0) / pings.length : null,
  }));
}

function safeJson(text) {
  try {
    return JSON.parse(text);
  } catch (e) {
    return null;
  }
}

io.on('connection', (socket) => {
  socket.emit('info', { version: seed.version, serverTimezone: 'UTC' });

  const reply = (callback, answer) => {
    if (typeof callback === 'function') callback(answer);
  };
  // Every event but the two logins needs a signed-in socket.
  const authed = (handler) => (...args) => {
    const callback = typeof args[args.length - 1] === 'function' ? args.pop() : null;
    if (!socket.data.userId) return reply(callback, { ok: false, msg: 'Not logged in' });
    try {
      return reply(callback, handler(...args));
    } catch (e) {
      return reply(callback, { ok: false, msg: e.message });
    }
  };

  socket.on('login', (data, callback) => {
    const user = users.find((u) => data && u.username === data.username && u.password === data.password);
    if (!user) return reply(callback, { ok: false, msg: 'Incorrect username or password.' });
    socket.data.userId = user.id;
    reply(callback, { ok: true, token: user.token });
    sendAfterLogin(socket);
  });

  socket.on('loginByToken', (token, callback) => {
    const user = users.find((u) => u.token === token);
    if (!user) return reply(callback, { ok: false, msg: 'Invalid token' });
    socket.data.userId = user.id;
    reply(callback, { ok: true });
    sendAfterLogin(socket);
  });

  socket.on('getMonitor', authed((id) => {
    const monitor = monitors.get(Number(id));
    return monitor ? { ok: true, monitor } : { ok: false, msg: 'Monitor not found' };
  }));

  socket.on('add', authed((input) => {
    const error = validateMonitor(input, null);
    if (error) return { ok: false, msg: error };
    const id = nextMonitorId++;
    monitors.set(id, normalized(input, id));
    startMonitor(id);
    broadcastMonitors();
    return { ok: true, msg: 'Added Successfully.', monitorID: id };
  }));

  socket.on('editMonitor', authed((input) => {
    const id = Number(input && input.id);
    const current = monitors.get(id);
    if (!current) return { ok: false, msg: 'Monitor not found' };
    const error = validateMonitor(input, id);
    if (error) return { ok: false, msg: error };
    monitors.set(id, normalized({ ...input, active: current.active }, id));
    startMonitor(id);
    broadcastMonitors();
    return { ok: true, msg: 'Saved.', monitorID: id };
  }));

  const setActive = (active) => authed((id) => {
    const monitor = monitors.get(Number(id));
    if (!monitor) return { ok: false, msg: 'Monitor not found' };
    monitor.active = active;
    if (active) startMonitor(monitor.id);
    else stopMonitor(monitor.id);
    broadcastMonitors();
    return { ok: true, msg: active ? 'Resumed Successfully.' : 'Paused Successfully.' };
  });
  socket.on('pauseMonitor', setActive(false));
  socket.on('resumeMonitor', setActive(true));

  // A deleted group takes its children along when deleteChildren is true; otherwise they move to the top.
  socket.on('deleteMonitor', authed((id, deleteChildren) => {
    const monitor = monitors.get(Number(id));
    if (!monitor) return { ok: false, msg: 'Monitor not found' };
    if (deleteChildren === true) {
      descendants(monitor.id).forEach(removeMonitor);
    } else {
      for (const m of monitors.values()) if (m.parent === monitor.id) m.parent = null;
    }
    removeMonitor(monitor.id);
    broadcastMonitors();
    return { ok: true, msg: 'Deleted Successfully.' };
  }));

  socket.on('getMonitorBeats', authed((id, hours) => ({
    ok: true,
    data: beatsSince(Number(id), hours).map((b) => b.beat),
  })));

  // Important beats of one monitor, or of all when monitorId is null, newest first.
  socket.on('getImportantHeartbeats', authed((monitorId, limit) => {
    const ids = monitorId == null ? [...runs.keys()] : [Number(monitorId)];
    const beats = ids.flatMap((id) => (runs.get(id)?.beats || []).filter((b) => b.beat.important));
    beats.sort((a, b) => b.t - a.t);
    return { ok: true, data: beats.slice(0, Math.max(1, Number(limit) || 500)).map((b) => b.beat) };
  }));

  socket.on('getMonitorChartData', authed((id, hours) => {
    if (!monitors.has(Number(id))) return { ok: false, msg: 'Monitor not found' };
    return { ok: true, data: chartData(Number(id), hours) };
  }));

  const changeMaintenance = (change) => authed((id) => {
    const maintenance = maintenances.get(Number(id));
    if (!maintenance) return { ok: false, msg: 'Maintenance not found' };
    change(maintenance);
    io.to('users').emit('maintenanceList', maintenanceList());
    return { ok: true, msg: 'Saved.' };
  });
  socket.on('pauseMaintenance', changeMaintenance((m) => { m.active = false; }));
  socket.on('resumeMaintenance', changeMaintenance((m) => { m.active = true; }));
  socket.on('deleteMaintenance', changeMaintenance((m) => { maintenances.delete(m.id); }));
});

function listen(server, port) {
  return new Promise((resolve, reject) => {
    server.once('error', reject);
    server.listen(port, HOST, () => resolve(server.address().port));
  });
}

async function main() {
  const port = Number(process.argv[2] || 0);
  const httpPort = await listen(httpServer, port);
  const httpsPort = await listen(httpsServer, 0);
  selfUrls = {
    http: `http://${HOST}:${httpPort}`,
    https: `https://${HOST}:${httpsPort}`,
    httpPort,
    httpsPort,
  };
  for (const input of seed.monitors) {
    const monitor = normalized(fillSeedValue(input), input.id);
    monitors.set(monitor.id, monitor);
    nextMonitorId = Math.max(nextMonitorId, monitor.id + 1);
  }
  for (const maintenance of seed.maintenances) maintenances.set(maintenance.id, { ...maintenance });
  for (const id of monitors.keys()) startMonitor(id);
  process.stdout.write(`PORT ${httpPort}\nHTTPS_PORT ${httpsPort}\n`);
}

main().catch((e) => {
  process.stderr.write(`${e.stack || e}\n`);
  process.exit(1);
});
