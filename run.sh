#!/bin/sh
# Builds the plug-in and starts it on the stand-in server (stubs/) in the folder run/.
# Console lines come from standard input (see README.md); pass --no-economy to start without one.
set -e
cd "$(dirname "$0")"
mvn -q -B package -DskipTests >&2
mkdir -p run/plugins/PluginMetrics
# Usage figures go to this machine, not to the statistics site.
[ -f run/plugins/PluginMetrics/config.yml ] || echo "url: http://127.0.0.1:8123/" > run/plugins/PluginMetrics/config.yml
cd run
exec java -cp "../stubs/target/stubs.jar:../stubs/target/lib/*" standin.StandInServer ../SafeTrading/target/SafeTrading.jar "$@"
