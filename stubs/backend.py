#!/usr/bin/env python3
"""Stand-in for the app's backend (https://backend.example/photo_editor/api/), on 127.0.0.1.

getTikoID and getAppList answer from a JSON data file, read anew for each request, and the icons
that getAppList lists are served from stubs/icons.
Usage: python3 stubs/backend.py DATA_FILE [PORT]   (no port, or 0: a free one)
Once it listens it prints the base URL of its API as "api.url=...".
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

API = "/photo_editor/api/"
ICONS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "icons")


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode())
        if self.path not in (API + "getTikoID", API + "getAppList"):
            return self.reply(404, "application/json", b'{"status":"not found"}')
        with open(sys.argv[1]) as data:
            app = json.load(data).get(form.get("package_name", [""])[0])
        if app is None:
            answer = {"status": "error", "message": "unknown package"}
        elif self.path == API + "getAppList":
            icons = "http://127.0.0.1:%d/icons/" % self.server.server_address[1]
            answer = {"status": "success",
                      "content": [dict(item, app_icon=icons + item["app_icon"]) for item in app["apps"]]}
        elif int(form.get("version_code", ["0"])[0]) < app["latest_version"]:
            answer = {"status": "update", "package_name": app["store_link"]}
        else:
            answer = dict(app["ads"], status="success")
        self.reply(200, "application/json", json.dumps(answer).encode())

    def do_GET(self):
        icon = os.path.join(ICONS, os.path.basename(self.path))
        if not self.path.startswith("/icons/") or not os.path.isfile(icon):
            return self.reply(404, "text/plain", b"not found")
        with open(icon, "rb") as image:
            self.reply(200, "image/png", image.read())

    def reply(self, code, content_type, body):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[2]) if len(sys.argv) > 2 else 0), Handler)
print("api.url=http://127.0.0.1:%d%s" % (server.server_address[1], API), flush=True)
server.serve_forever()
