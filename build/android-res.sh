#!/bin/bash
# usage: android-res.sh <basedir> <target-dir> <colon-separated extra R packages>
# Unpacks the AARs copied by maven-dependency-plugin, extracts classes.jar (+libs/*.jar) into
# target/aar-classes (test-scope AARs: target/test-aar-classes), then runs Debian's aapt once: R.java for
# the app + every AAR manifest package + extra packages (same ids everywhere) and target/resources.ap_
# (with src/main/assets).
set -euo pipefail
B=$1; T=$2; EXTRA=$3
if command -v unzip >/dev/null; then x() { unzip -q -o "$1" -d "$2"; }; else x() { (cd "$2" && jar xf "$1"); }; fi
explode() {   # $1 dir of *.aar, $2 unpack root, $3 classes dir
  rm -rf "$3"; mkdir -p "$2" "$3"
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d="$2/$(basename "$a" .aar)"; rm -rf "$d"; mkdir -p "$d"; x "$a" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do if [ -f "$j" ]; then x "$j" "$3"; fi; done
  done
  rm -f "$3/META-INF/MANIFEST.MF"
}
explode "$T/aar-files" "$T/aars" "$T/aar-classes"
explode "$T/test-aar-files" "$T/test-aars" "$T/test-aar-classes"

RES=(-S "$B/src/main/res")            # first -S wins: app res overrides libraries
PKGS=(); if [ -n "$EXTRA" ]; then PKGS+=("$EXTRA"); fi
for d in "$T"/aars/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then PKGS+=("$p"); fi
done
rm -rf "$T/generated-sources/aapt"; mkdir -p "$T/generated-sources/aapt"
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" -A "$B/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
