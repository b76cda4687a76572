#!/usr/bin/env bash
# Starts ASys in the given role (./asys.sh Teacher | ./asys.sh Student), building it first when the build is missing.
cd "$(dirname "$0")" || exit 1
if [ ! -f app/bin/ASys.class ] || [ ! -f app/lib/assessment.jar ]; then mvn -q package -DskipTests || exit 1; fi
cd app || exit 1
# The class path only keeps a folder that exists when the program starts.
mkdir -p ASys/temporary/template
exec java -cp bin:lib/assessment.jar:lib/javaparser.jar:lib/jsyntaxpane-1.0.0.jar:ASys/temporary/template/ ASys "$@"
