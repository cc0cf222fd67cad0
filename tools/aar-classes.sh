#!/usr/bin/env bash
# Put the classes of AARs on a Maven classpath: extract each AAR's classes.jar (+ libs/*.jar)
# into one directory. Called by exec-maven-plugin after maven-dependency-plugin:build-classpath
# wrote the AAR list (':'-separated, Maven resolution order).
# usage: aar-classes.sh <aar-list-file> <output-dir>
set -euo pipefail
LIST=$1 OUT=$2
rm -rf "$OUT"; mkdir -p "$OUT/META-INF"
[ -s "$LIST" ] || exit 0
tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT
for aar in $(tr ':' ' ' < "$LIST"); do
  name=$(basename "$aar" .aar)
  rm -rf "$tmp/$name"
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp/$name" 2>/dev/null || true
  for jar in "$tmp/$name"/classes.jar "$tmp/$name"/libs/*.jar; do
    [ -f "$jar" ] || continue
    x=(); unzip -Z1 "$jar" | grep -q '^META-INF/' && x=(-x 'META-INF/*')
    # exit code 11: nothing left to extract (a jar with META-INF/ only)
    unzip -q -o "$jar" -d "$OUT" "${x[@]}" || [ $? -eq 11 ]
    # keep Kotlin module files (needed for top-level functions) under unique names:
    # two AARs may both ship META-INF/core_release.kotlin_module
    for f in $(unzip -Z1 "$jar" 'META-INF/*.kotlin_module' 2>/dev/null || true); do
      unzip -p "$jar" "$f" > "$OUT/META-INF/${name}_$(basename "$f")"
    done
  done
done
