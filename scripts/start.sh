#!/usr/bin/env bash
# The start: runs the app in its host (Robolectric) against the platform stand-in, printing each
# screen. Usage: scripts/start.sh [steps file] [more Maven options]. PNGs go to target/screens/
# where the machine draws (x86_64: Robolectric's native graphics).
set -euo pipefail
cd "$(dirname "$0")/.."
graphics=()
[ "$(uname -m)" = x86_64 ] && graphics=(-Drobolectric.graphicsMode=NATIVE)
steps=""
[ $# -gt 0 ] && { steps=$(realpath "$1"); shift; }
rm -rf target/screens
exec mvn -B -ntp -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dsteps="$steps" "${graphics[@]}" "$@"
