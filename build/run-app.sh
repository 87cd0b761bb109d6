#!/bin/bash
# run-app.sh: the start. Builds the app and its test-scoped runner, then runs com.telrimex.devhost.RunApp with this
# shell's standard input, so typed (or piped) steps reach it.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt </dev/null
exec java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=build/hosts \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" com.telrimex.devhost.RunApp
