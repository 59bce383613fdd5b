#!/usr/bin/env bash
# ./run.sh test   builds the app and runs its tests under Robolectric against the server replacement.
# ./run.sh start  builds if needed, starts the server replacement and launches the app on its launcher.
set -euo pipefail
cd "$(dirname "$0")"
# The media-signing keys are a setting of this machine: random for each run unless given.
export IASMANTRA_SIGNING_KEY="${IASMANTRA_SIGNING_KEY:-$(od -An -N16 -tx1 /dev/urandom | tr -d ' \n')}"
export IASMANTRA_SIGNING_KEY_K="${IASMANTRA_SIGNING_KEY_K:-$(od -An -N16 -tx1 /dev/urandom | tr -d ' \n')}"
case "${1:-}" in
  test) mvn -B test "${@:2}" ;;
  start) mvn -B -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false "${@:2}" ;;
  *) echo "usage: $0 test|start" >&2; exit 2 ;;
esac
