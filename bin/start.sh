#!/bin/bash
# The start command: brings up what the program needs (MariaDB with the schema through
# bin/setup-db.sh, the stand-in website on port 18080, a display) and starts the workbench.
# The workspace (-data, where the preferences are kept between starts) is $WEIBOFETCH_DATA,
# default ~/.weibofetch. Builds the program first when it (or the stand-in's jar) is not built.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
PLUGINS=$ROOT/product/target/plugins
DATA=${WEIBOFETCH_DATA:-$HOME/.weibofetch}
mkdir -p "$DATA"
SITE=$ROOT/stubs/weibo-site/target/weibo-site-1.0.0.jar
if [ ! -d "$PLUGINS" ] || { [ -d "$ROOT/stubs/weibo-site/src" ] && [ ! -f "$SITE" ]; }; then
  (cd "$ROOT" && mvn -B -q install -DskipTests)
fi
[ ! -x "$ROOT/bin/setup-db.sh" ] || "$ROOT/bin/setup-db.sh"

PIDS=()
trap 'for p in ${PIDS[@]+"${PIDS[@]}"}; do kill "$p" 2>/dev/null || true; done' EXIT
if [ -f "$SITE" ] && ! (exec 3<>/dev/tcp/127.0.0.1/18080) 2>/dev/null; then
  java -Duser.timezone=Asia/Shanghai -jar "$SITE" 18080 >"$DATA/weibo-site.log" 2>&1 &
  PIDS+=($!)
fi
if [ -z "${DISPLAY:-}" ]; then
  n=99; while [ -e /tmp/.X11-unix/X$n ] || [ -e /tmp/.X$n-lock ]; do n=$((n+1)); done
  Xvfb :$n -screen 0 1280x800x24 -nolisten tcp >"$DATA/xvfb.log" 2>&1 &
  PIDS+=($!)
  export DISPLAY=:$n
  for _ in $(seq 50); do [ -e /tmp/.X11-unix/X$n ] && break; sleep 0.1; done
fi
# chromedriver starts Chromium directly; Chromium reads these flags from the environment.
export CHROME_EXTRA_FLAGS="--no-sandbox --disable-gpu --disable-background-networking --disable-component-update --disable-sync --no-first-run --disable-quic --proxy-server=http://127.0.0.1:18080"

"$ROOT/bin/gen-config.sh" "$PLUGINS" "$DATA/configuration"
java -Duser.timezone=Asia/Shanghai -Dosgi.framework=file:$(ls "$PLUGINS"/org.eclipse.osgi-*.jar) \
  -jar "$PLUGINS"/org.eclipse.equinox.launcher-*.jar \
  -configuration "$DATA/configuration" -data "$DATA/workspace" \
  -application org.eclipse.e4.ui.workbench.swt.E4Application \
  -applicationXMI com.elrovik.weibofetch/Application.e4xmi \
  -clearPersistedState -consoleLog "$@"
