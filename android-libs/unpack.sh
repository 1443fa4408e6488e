#!/usr/bin/env bash
# Unpacks each AAR in target/aars: its classes (and any jar inside it) go into target/classes,
# which the app module compiles and tests against; its res/ and manifest stay in target/unpacked/<aar>
# for aapt (see app/aapt.sh).
set -euo pipefail
cd target
rm -rf unpacked && mkdir -p unpacked classes
for aar in aars/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "unpacked/$name"
    for jar in "unpacked/$name/classes.jar" "unpacked/$name"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d classes; fi
    done
done
rm -rf classes/META-INF
