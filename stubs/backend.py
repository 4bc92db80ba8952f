#!/usr/bin/env python3
"""Stands in for the delivery backend that the app talks to, which can't be had here.

A small working replacement written from the app's calls (ApiService, ApiEndpoints and the model
classes): it loads its users, orders and config from a JSON file, keeps its state in memory and
answers the app's REST calls. It prints each OTP on its console, in place of the SMS.

    python3 stubs/backend.py --port 8080 --data stubs/data.json

--port 0 takes a free port; the first line printed names the URL.
"""
import argparse
import json
import random
import secrets
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from threading import Lock
from urllib.parse import parse_qs, urlparse

OTP_REGEX = "\\d{4}"


class ApiError(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code = code
        self.message = message


class Backend:
    def __init__(self, data):
        self.users = {u["mobile_no"]: u for u in data["users"]}
        self.orders = {o["order_id"]: o for o in data["orders"]}
        self.config = data["config"]
        self.handed_over_time = str(data.get("handed_over_time", 10))
        self.otps = {}
        self.tokens = {}
        self.trackers = {}
        self.lock = Lock()

    # --- sign-in -------------------------------------------------------------------------------
    def send_otp(self, body):
        mobile = str(body.get("mobile_no", ""))
        if mobile not in self.users:
            raise ApiError(404, "No delivery partner is registered with this mobile number")
        otp = str(random.randint(1000, 9999))
        self.otps[mobile] = otp
        print(f"OTP for {mobile}: {otp}", flush=True)
        return {"message": "OTP sent", "otp_regex": OTP_REGEX, "mobile_no": mobile, "email_available": False}

    def access_token(self, body):
        mobile = str(body.get("mobile_no", ""))
        if mobile not in self.otps or str(body.get("login_otp")) != self.otps[mobile]:
            raise ApiError(400, "The OTP is not valid")
        del self.otps[mobile]
        token = secrets.token_hex(16)
        self.tokens[token] = self.users[mobile]
        return {"access_token": token, "token_type": "Bearer"}

    def current_user(self, user):
        return {"user": user}

    # --- the trip ------------------------------------------------------------------------------
    def tracker(self, user):
        if user["id"] not in self.trackers:
            self.trackers[user["id"]] = {"tracker_id": len(self.trackers) + 1, "mobile_number": user["mobile_no"],
                                         "state": "ready_for_pickup", "handed_over_time": self.handed_over_time,
                                         "started_at": time.time(), "out_for_delivery_at": 0, "reached_at": 0,
                                         "ended_at": 0}
        return self.trackers[user["id"]]

    def user_orders(self, user, status=None):
        return [o for o in self.orders.values()
                if o.get("employee_id") == user["id"] and (status is None or o["status"] == status)]

    def update_status(self, user, body):
        tracker = self.tracker(user)
        status = body.get("status")
        if status == "out_for_delivery":
            for order in self.user_orders(user, "ready_for_pickup"):
                if order.get("added_to_bucket") == 1:
                    order["status"] = "out_for_delivery"
            tracker["out_for_delivery_at"] = time.time()
        elif status == "reached_location":
            for order in self.user_orders(user, "out_for_delivery"):
                order["status"] = "reached_location"
            tracker["reached_at"] = time.time()
        elif status != "ready_for_pickup":
            raise ApiError(400, f"Unknown status {status}")
        tracker["state"] = status
        return {"success": True, "state": status}

    def end_trip_when_done(self, user):
        tracker = self.tracker(user)
        if tracker["state"] == "reached_location" and not self.user_orders(user, "reached_location"):
            tracker.update(state="ready_for_pickup", ended_at=time.time())

    # --- orders --------------------------------------------------------------------------------
    def owned(self, user, order_ids):
        orders = []
        for order_id in order_ids or []:
            order = self.orders.get(order_id)
            if order is None or order.get("employee_id") != user["id"]:
                raise ApiError(404, f"Order {order_id} not found")
            orders.append(order)
        return orders

    def add_to_list(self, user, body):
        refs = body.get("order_refs") or []
        found = {o["vendor_order_ref"]: o for o in self.orders.values()}
        for ref in refs:
            if ref not in found or found[ref].get("employee_id") not in (None, user["id"]):
                raise ApiError(404, f"No order with reference {ref}")
        for ref in refs:
            found[ref].update(employee_id=user["id"], status="ready_for_pickup", added_to_bucket=0)
        return {"success": True}

    def add_to_bucket(self, user, body):
        in_bucket = {"picked_up": 1, "ready_for_pickup": 0}.get(body.get("status"))
        if in_bucket is None:
            raise ApiError(400, f"Unknown status {body.get('status')}")
        for order in self.owned(user, body.get("order_ids")):
            order["added_to_bucket"] = in_bucket
        return {"success": True}

    def status_change(self, user, body):
        for order in self.owned(user, [body.get("order_id")]):
            order["status"] = body.get("status")
            order["delivered_at"] = time.strftime("%Y-%m-%d %H:%M:%S")
        self.end_trip_when_done(user)
        return {"success": True}

    def close_orders(self, user, body):
        for order in self.owned(user, body.get("order_ids")):
            order["status"] = body.get("status")
        self.end_trip_when_done(user)
        return {"success": True}

    def handle(self, method, path, query, headers, body):
        if method == "POST" and path == "api/v3/oauth/otp/send":
            return self.send_otp(body)
        if method == "POST" and path == "api/oauth/access_token":
            return self.access_token(body)
        if method == "GET" and path.startswith("api/config-client-file/"):
            # The launcher loads the config before anyone has signed in.
            return self.config
        auth = headers.get("Authorization") or ""
        user = self.tokens.get(auth[len("Bearer "):]) if auth.startswith("Bearer ") else None
        if user is None:
            raise ApiError(401, "Unauthorized")
        routes = {
            ("GET", "api/v3/consumer/current-user"): lambda: self.current_user(user),
            ("GET", "api/v3/delivery/get-delivery-user-state"): lambda: self.tracker(user),
            ("PUT", "api/v3/delivery/update-delivery-user-status"): lambda: self.update_status(user, body),
            ("GET", "api/v3/delivery/user-order-list"): lambda: {
                "orders": self.user_orders(user, query.get("status", [None])[0]),
                "active_track_id": self.tracker(user)["tracker_id"]},
            ("POST", "api/v3/delivery/add_order_to_list"): lambda: self.add_to_list(user, body),
            ("POST", "api/v3/delivery/add_order_to_bucket"): lambda: self.add_to_bucket(user, body),
            ("POST", "api/order/status_change"): lambda: self.status_change(user, body),
            ("PUT", "api/v3/delivery/close-orders"): lambda: self.close_orders(user, body),
        }
        if (method, path) in routes:
            return routes[(method, path)]()
        raise ApiError(404, f"No such call: {method} {path}")


def make_handler(backend):
    class Handler(BaseHTTPRequestHandler):
        def serve(self):
            url = urlparse(self.path)
            length = int(self.headers.get("Content-Length") or 0)
            try:
                body = json.loads(self.rfile.read(length) or b"{}") if length else {}
                with backend.lock:
                    code, answer = 200, backend.handle(self.command, url.path.lstrip("/"), parse_qs(url.query),
                                                       self.headers, body)
            except ApiError as e:
                code, answer = e.code, {"message": e.message, "status_code": str(e.code)}
            except ValueError:
                code, answer = 400, {"message": "The request body is not JSON"}
            data = json.dumps(answer).encode()
            self.send_response(code)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        do_GET = do_POST = do_PUT = serve

        def log_message(self, fmt, *args):
            print(fmt % args, file=sys.stderr)

    return Handler


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--data", default="stubs/data.json")
    args = parser.parse_args()
    with open(args.data) as f:
        backend = Backend(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), make_handler(backend))
    print(f"Backend listening on http://127.0.0.1:{server.server_address[1]}/", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
