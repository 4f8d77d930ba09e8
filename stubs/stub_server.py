#!/usr/bin/env python3
"""Stand-in for the app's news/live-TV backend and for the YouTube Data API v3,
neither of which can be had here. Every answer is computed from the request and
the editable data file (stubs/data.json).

Start from the repo root:
    python3 stubs/stub_server.py [--data PATH] [--settings PATH]

The host, port (root_url) and secret_key come from the app's own settings XML
(default src/main/res/values/settings.xml).
"""
import argparse
import hashlib
import json
import os
import time
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
REPO = os.path.dirname(HERE)


def read_settings(path):
    root = ET.parse(path).getroot()
    return {e.get("name"): (e.text or "").strip().strip('"') for e in root.iter("string")}


class Handler(BaseHTTPRequestHandler):
    data = {}
    root = ""
    secret = ""
    given = set()  # every timestamp handed out by /timestamp

    def log_message(self, *args):
        pass

    def send(self, status, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        path = url.path
        if path.startswith("/youtube/v3/"):
            if not q.get("key"):
                return self.send(400, {"error": {"code": 400, "message": "API key missing"}})
            route = {"/youtube/v3/search": self.yt_search, "/youtube/v3/videos": self.yt_videos}
        else:
            route = {"/news": self.news, "/article": self.article,
                     "/timestamp": self.timestamp, "/channel": self.channel}
        if path in route:
            return route[path](q)
        if path.startswith("/img/"):
            return self.image(path[len("/img/"):])
        self.send(404, {"error": "not found"})

    def news(self, q):
        arts = self.data["articles"]
        if "category" in q:
            arts = [a for a in arts if a["category"] == q["category"]]
        arts = sorted(arts, key=lambda a: a["date"], reverse=True)
        self.send(200, [{"date": a["date"], "title": a["title"], "img": a["img"],
                         "link": "%sarticle?id=%s" % (self.root, a["id"])} for a in arts])

    def article(self, q):
        found = [a for a in self.data["articles"] if str(a["id"]) == q.get("id")]
        self.send(200, [{k: a[k] for k in ("date", "title", "content", "img")} for a in found])

    def timestamp(self, q):
        t = str(int(time.time()))
        self.given.add(t)
        self.send(200, {"timestamp": t})

    def channel(self, q):
        t, h = q.get("utc", ""), q.get("hash", "")
        good = hashlib.md5((self.secret + t).encode("utf-8")).hexdigest()
        if t in self.given and h == good:
            return self.send(200, {"data": {"stream": self.data["stream"]}})
        self.send(403, {"error": "bad hash or unknown timestamp"})

    def yt_search(self, q):
        vids = [v for v in self.data["videos"] if v["channel"] == q.get("channelId")]
        if q.get("order") == "viewCount":
            vids.sort(key=lambda v: v["views"], reverse=True)
        else:
            vids.sort(key=lambda v: v["date"], reverse=True)
        try:
            n = int(q.get("maxResults", 5))
        except ValueError:
            n = 5
        self.send(200, {"items": [{
            "id": {"kind": "youtube#video", "videoId": v["id"]},
            "snippet": {"publishedAt": v["date"], "channelId": v["channel"], "title": v["title"],
                        "thumbnails": {"high": {"url": v["thumbnail"]}}},
        } for v in vids[:max(n, 0)]]})

    def yt_videos(self, q):
        by_id = {v["id"]: v for v in self.data["videos"]}
        ids = [i for i in q.get("id", "").split(",") if i in by_id]
        self.send(200, {"items": [{"id": i, "statistics": {"viewCount": str(by_id[i]["views"])}}
                                  for i in ids]})

    def image(self, name):
        file = os.path.join(HERE, "img", os.path.basename(name))
        if name and os.path.isfile(file):
            with open(file, "rb") as f:
                return self.send(200, f.read(), "image/png")
        self.send(404, {"error": "no such image"})


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--data", default=os.path.join(HERE, "data.json"))
    ap.add_argument("--settings", default=os.path.join(REPO, "src/main/res/values/settings.xml"))
    args = ap.parse_args()
    settings = read_settings(args.settings)
    root = settings["root_url"]
    if not root.endswith("/"):
        root += "/"
    with open(args.data, encoding="utf-8") as f:
        Handler.data = json.load(f)
    Handler.root, Handler.secret = root, settings.get("secret_key", "")
    u = urlparse(root)
    server = ThreadingHTTPServer((u.hostname or "localhost", u.port or 80), Handler)
    print("stub server on http://%s:%d/" % (u.hostname, u.port or 80), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
