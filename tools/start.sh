#!/usr/bin/env bash
# Starts the app: the backend stand-in (stubs/backend), then the app from its manifest under Robolectric
# (src/test/java/com/privetor/yidian/RunApp.kt). After each step it prints the screen and writes a screenshot
# to target/screenshots/. Screenshots are drawn in Robolectric's NATIVE graphics mode, whose runtime
# (nativeruntime 1.0.19) exists for x86_64 here; elsewhere the texts are printed without pictures.
#   tools/start.sh [-Dapp.activity=<class>] [-Dapp.steps=click:id,type:id=text,wait:ms,back] [-Dapp.settleMs=ms]
set -euo pipefail
cd "$(dirname "$0")/.."
mode=LEGACY; if [ "$(uname -m)" = x86_64 ]; then mode=NATIVE; fi
exec mvn -q -B -Dstyle.color=never test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Drobolectric.graphicsMode=$mode "$@"
