#!/usr/bin/env bash
# The start (see README): builds, then runs the app's launcher under Robolectric against the stand-in server.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile
T=target
java -Drobolectric.usePreinstrumentedJars=false -Xmx3g \
  -cp "$(cat $T/cp-test.txt):$T/classes:$T/test-classes:$T/aar-classes:$T/server-classes:$T/test-config" \
  com.mivebex.shizhihang.Start 2>&1 | grep -v -e '^Invalid ID 0x' -e '^\[Robolectric\] WARN'
