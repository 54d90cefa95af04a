#!/usr/bin/env python3
"""Stand-in for the platform's servers that api/ApiCall talks to, for running the program here.

It serves, under one base http://localhost:<port>/, the identity host (api/v1/auth/login), the crud
host (api/v1/...: the project list, queries/execute/<name>, records/insert, queries/select), the
file service (api/v1/FileManager/Upload) and the version host (META-DATA.json). Data comes from
platform_data.json beside this file; tokens and inserted records live in memory.

    python3 stubs/platform_server.py [port] [--uploads DIR]
"""
import argparse
import email.parser
import email.policy
import json
import os
import secrets
import tempfile
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "platform_data.json")) as f:
    DATA = json.load(f)
TOKENS = {}   # access token -> user
RECORDS = {}  # QueryObjectID -> inserted records
UPLOADS = None


def envelope(result, status=200, error=None, affected=0, started=None):
    return {
        "correlationId": str(uuid.uuid4()),
        "isSuccess": error is None,
        "statusCode": status,
        "result": result,
        "affectedRecords": affected,
        "totalRecords": len(result) if isinstance(result, list) else (0 if result is None else 1),
        "executionTimeMs": int((time.time() - started) * 1000) if started else 0,
        "logs": [],
        "error": None if error is None else {"message": error},
    }


class Handler(BaseHTTPRequestHandler):
    def handle(self):
        try:
            super().handle()
        except OSError:
            pass  # the program's internet check opens a connection and sends nothing

    def log_message(self, format, *args):
        pass  # one line per request is printed by answer()

    def answer(self, status, body, content_type="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)
        print(f"[Stub] {self.command} {self.path} -> {status}", flush=True)

    def fail(self, status, message):
        self.answer(status, envelope(None, status, message))

    def do_GET(self):
        if self.path.split("?")[0] == "/META-DATA.json":
            with open(os.path.join(HERE, "META-DATA.json"), "rb") as f:
                return self.answer(200, f.read())
        self.fail(404, "Not found: " + self.path)

    def do_POST(self):
        started = time.time()
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        path = self.path.split("?")[0]
        if not path.startswith("/api/v1/"):
            return self.fail(404, "Not found: " + path)
        route = path[len("/api/v1/"):]
        if route == "auth/login":
            return self.login(json.loads(raw or b"{}"), started)
        scheme, _, token = (self.headers.get("Authorization") or "").partition(" ")
        if scheme.lower() != "bearer" or token.strip() not in TOKENS:
            return self.fail(401, "Unauthorized: a valid bearer token is required")
        if route == "FileManager/Upload":
            return self.upload(raw, started)
        body = json.loads(raw or b"{}")
        if route == "ProjectsDetailsView/WFP_ProjectListWithWorkItems":
            resource = body.get("Reqtokens", {}).get("ResourceID")
            projects = [{k: p[k] for k in ("ID", "ProjectKey", "ProjectName", "WorkItemsView")}
                        for p in DATA["projects"] if resource in p["ResourceIDs"]]
            return self.answer(200, envelope(projects, started=started))
        if route == "queries/execute/SquadByResourceID":
            tokens = body.get("Reqtokens", {})
            rows = [r for r in DATA["squads"] if all(r.get(k) == v for k, v in tokens.items())]
            return self.answer(200, envelope(rows, started=started))
        if route.startswith("queries/execute/"):
            return self.fail(404, "Unknown query: " + route[len("queries/execute/"):])
        if route == "records/insert":
            record = {v["AppFieldID"]: v["Value"] for v in body.get("Values", [])}
            record["ID"] = str(uuid.uuid4())
            RECORDS.setdefault(body.get("QueryObjectID"), []).append(record)
            return self.answer(200, envelope(record, affected=1, started=started))
        if route == "queries/select":
            return self.answer(200, envelope(RECORDS.get(body.get("QueryObjectID"), []), started=started))
        self.fail(404, "Not found: " + path)

    def login(self, body, started):
        username, password = body.get("Username"), body.get("Password")
        if not username or not password:
            return self.fail(400, "Username and Password are required")
        user = next((u for u in DATA["users"]
                     if u["Username"] == username and u["Password"] == password), None)
        if user is None:
            return self.fail(401, "Invalid username or password")
        token = secrets.token_hex(24)
        TOKENS[token] = user
        self.answer(200, envelope({
            "accessToken": token,
            "refreshToken": secrets.token_hex(24),
            "defaultTenantId": user["TenantId"],
            "resourceId": user["ResourceID"],
        }, started=started))

    def upload(self, raw, started):
        head = f"Content-Type: {self.headers.get('Content-Type')}\r\n\r\n".encode()
        form = email.parser.BytesParser(policy=email.policy.default).parsebytes(head + raw)
        if not form.is_multipart():
            return self.fail(400, "A multipart form is required")
        parts = list(form.iter_parts())
        folder = next((p.get_content().strip() for p in parts
                       if p.get_param("name", header="content-disposition") == "path"), "")
        target = os.path.join(UPLOADS, folder.strip("/"))
        os.makedirs(target, exist_ok=True)
        saved = []
        for part in parts:
            if part.get_param("name", header="content-disposition") != "uploadFiles":
                continue
            name = os.path.basename(part.get_filename())
            content = part.get_payload(decode=True)
            with open(os.path.join(target, name), "wb") as f:
                f.write(content)
            saved.append({"name": name, "path": folder + "/" + name, "size": len(content)})
        self.answer(200, envelope(saved, affected=len(saved), started=started))


def main():
    global UPLOADS
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("port", nargs="?", type=int, default=8080)
    parser.add_argument("--uploads", help="folder for uploaded files (default: a new temporary one)")
    args = parser.parse_args()
    UPLOADS = args.uploads or tempfile.mkdtemp(prefix="platform-uploads-")
    server = ThreadingHTTPServer(("localhost", args.port), Handler)
    print(f"[Stub] serving http://localhost:{args.port}/ uploads={UPLOADS}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
