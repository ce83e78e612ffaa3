#!/usr/bin/env python3
"""Local stand-in server for the hosts that the app names and that can't be had here.

Stands in for the school portal (api.portal.example, portal.example), the update feeds
(mobile.example, updates.example) and the student portal site (www.student-portal.example):
  POST /api/jhs/v1/school_api/student_portal_mobile/  form field tag=get_all_schools or
       tag=get_student_results, answered from data/portal/schools.json and results.json;
  GET  any other path: the file data/www/<host>/<path>, else data/www/<path>
       (a folder gives its index.html).
Every request reads the data files again, so they may change while it runs.

On start it makes, in --out (default: target/localserver of the project), unless there already:
a self-signed certificate for those hosts (cert.pem, key.pem) and a PKCS12 trust store holding it
(truststore.p12, password "changeit"); and always a hosts file that maps the hosts to this
machine's loopback address. It prints the JVM flags that point a run at it, then "ready".

Usage: python3 stubs/localserver/server.py [--https-port 443] [--http-port 80 (0: none)]
                                           [--data DIR] [--out DIR]
"""
import argparse
import http.server
import json
import os
import socket
import ssl
import subprocess
import sys
import threading
import urllib.parse

HOSTS = ["api.portal.example", "portal.example", "mobile.example", "updates.example",
         "www.student-portal.example"]
PORTAL_PATH = "/api/jhs/v1/school_api/student_portal_mobile/"
HERE = os.path.dirname(os.path.abspath(__file__))
STORE_PASSWORD = "changeit"


def load(data, name):
    with open(os.path.join(data, "portal", name), encoding="utf-8") as f:
        return json.load(f)


def all_schools(data, form):
    """Schools of the country given by country_id (all schools when it is not given)."""
    country = form.get("country_id")
    schools = [{"school_name": s["school_name"], "school_domain": s["school_domain"]}
               for s in load(data, "schools.json")
               if not country or str(s.get("country_id")) == country]
    return 200, {"all_schools": schools}


def student_results(data, form):
    """Result rows and summary of one student for a year and term (and academic year if given)."""
    domain = form.get("school_domain", "").lower()
    username = form.get("username", "")
    student = next((s for s in load(data, "results.json")
                    if s["school_domain"].lower() == domain and s["username"] == username), None)
    if student is None or student.get("password", "") != form.get("password", ""):
        return 401, {"error": "unknown student or wrong password"}
    for term in student["results"]:
        if (term["yr"] == form.get("yr") and term["term"] == form.get("term")
                and form.get("acadyear") in (None, "", term["acadyear"])):
            rows = [dict(row, yr=term["yr"], term=term["term"], acadyear=term["acadyear"])
                    for row in term["subjects"]]
            return 200, {"result_details": rows, "summary_result": term["summary"]}
    return 200, {"error": "results not found"}


TAGS = {"get_all_schools": all_schools, "get_student_results": student_results}


class Handler(http.server.BaseHTTPRequestHandler):
    data = None

    def host(self):
        return (self.headers.get("Host") or "").split(":")[0].lower()

    def reply(self, code, body, content_type):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def reply_json(self, code, value):
        self.reply(code, json.dumps(value).encode("utf-8"), "application/json")

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        form = {k: v[0] for k, v in urllib.parse.parse_qs(
            self.rfile.read(length).decode("utf-8"), keep_blank_values=True).items()}
        if urllib.parse.urlsplit(self.path).path != PORTAL_PATH:
            return self.reply_json(404, {"error": "no such path"})
        answer = TAGS.get(form.get("tag"))
        if answer is None:
            return self.reply_json(400, {"error": "unknown tag"})
        self.reply_json(*answer(self.data, form))

    def do_GET(self):
        path = urllib.parse.unquote(urllib.parse.urlsplit(self.path).path)
        www = os.path.realpath(os.path.join(self.data, "www"))
        for base in (os.path.join(www, self.host()), www):
            name = os.path.realpath(os.path.join(base, path.lstrip("/")))
            if os.path.isdir(name):
                name = os.path.join(name, "index.html")
            if name.startswith(www + os.sep) and os.path.isfile(name):
                with open(name, "rb") as f:
                    body = f.read()
                kind = {".json": "application/json", ".html": "text/html; charset=utf-8",
                        ".pdf": "application/pdf"}.get(os.path.splitext(name)[1],
                                                       "application/octet-stream")
                return self.reply(200, body, kind)
        self.reply_json(404, {"error": "not found"})

    do_HEAD = do_GET


def prepare(out, address):
    """Makes the certificate and trust store once, and the hosts file each start."""
    os.makedirs(out, exist_ok=True)
    cert, key = os.path.join(out, "cert.pem"), os.path.join(out, "key.pem")
    store = os.path.join(out, "truststore.p12")
    if not (os.path.exists(cert) and os.path.exists(key) and os.path.exists(store)):
        for name in (cert, key, store):
            if os.path.exists(name):
                os.remove(name)
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650",
                        "-subj", "/CN=" + HOSTS[0], "-keyout", key, "-out", cert, "-addext",
                        "subjectAltName=" + ",".join("DNS:" + h for h in HOSTS)],
                       check=True, capture_output=True)
        subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "localserver",
                        "-file", cert, "-keystore", store, "-storetype", "PKCS12",
                        "-storepass", STORE_PASSWORD], check=True, capture_output=True)
    hosts = os.path.join(out, "hosts")
    with open(hosts, "w") as f:
        # With jdk.net.hosts.file the JVM resolves names from this file only, so the machine's own
        # names are listed too.
        f.write(" ".join([address, "localhost", socket.gethostname()] + HOSTS) + "\n")
    return cert, key, store, hosts


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--https-port", type=int, default=443)
    parser.add_argument("--http-port", type=int, default=80)
    parser.add_argument("--data", default=os.path.join(HERE, "data"))
    parser.add_argument("--out", default=os.path.join(HERE, "..", "..", "target", "localserver"))
    args = parser.parse_args()

    address = socket.gethostbyname("localhost")
    out = os.path.abspath(args.out)
    cert, key, store, hosts = prepare(out, address)
    Handler.data = os.path.abspath(args.data)

    servers = [http.server.ThreadingHTTPServer((address, args.https_port), Handler)]
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    servers[0].socket = context.wrap_socket(servers[0].socket, server_side=True)
    if args.http_port:
        servers.append(http.server.ThreadingHTTPServer((address, args.http_port), Handler))
    for server in servers:
        threading.Thread(target=server.serve_forever, daemon=True).start()

    print("JVM flags: -Djdk.net.hosts.file=%s -Djavax.net.ssl.trustStore=%s "
          "-Djavax.net.ssl.trustStorePassword=%s -Djavax.net.ssl.trustStoreType=PKCS12"
          % (hosts, store, STORE_PASSWORD))
    print("ready: " + ", ".join("%s %s:%d" % ((kind,) + server.server_address)
                                for kind, server in zip(("https", "http"), servers)), flush=True)
    try:
        threading.Event().wait()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
