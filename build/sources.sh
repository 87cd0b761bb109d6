#!/bin/bash
# sources.sh <basedir> <build dir> <excluded paths, whitespace-separated, relative to basedir>
# Copies src/main/java and stubs/lib (the library stand-ins) into <build dir>/build-src, leaving out the files that do not compile yet
# (the pom's build.excluded list); both compilers read that copy.
set -euo pipefail
BASE=$1; OUT=$2/build-src; shift 2
rm -rf "$OUT"; mkdir -p "$OUT"
for d in src/main/java stubs/lib; do [ -d "$BASE/$d" ] && cp -r "$BASE/$d"/. "$OUT"/; done
for p in $*; do rel=${p#src/main/java/}; rel=${rel#stubs/lib/}; rm -rf "$OUT/$rel"; done
