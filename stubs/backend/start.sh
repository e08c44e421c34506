#!/bin/sh
# Starts the backend stand-in (Backend.java) in the foreground with the sample data.
# It prints where the trust store and hosts file are and the JVM flags an app needs.
# Usage: stubs/backend/start.sh [data.json] [port]    (BACKEND_DIR: where the keys go, default target/backend)
cd "$(dirname "$0")/../.." || exit 1
dir=${BACKEND_DIR:-target/backend}
exec java -Dbackend.dir="$dir" stubs/backend/Backend.java "${1:-stubs/backend/sample-data.json}" "${2:-443}"
