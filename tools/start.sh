#!/usr/bin/env bash
# The app's start: the replacement server and the launcher activity in Robolectric (AppStart).
# Keys to press: bash tools/start.sh text:mario,DPAD_DOWN,text:clodflix,DPAD_DOWN,DPAD_CENTER
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -q && apt-get install -y -q aapt android-framework-res
fi
python3 tools/android_libs.py -q
mkdir -p target
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dkeys="${1:-}" > target/start.log 2>&1 || { cat target/start.log; exit 1; }
cat target/start.txt
echo "Screenshot: target/start.png"
