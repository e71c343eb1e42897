#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has copied
# every AAR to target/aars/main/ (runtime scope) or target/aars/test/ (all scopes).
#   1. unpacks each AAR and puts its classes (classes.jar + libs/*.jar) into target/classes, or into
#      target/test-classes for the test-only ones;
#   2. runs aapt over src/main/res, stubs/res and every AAR's res: R.java for the app package and for
#      each AAR's package, and target/resources.apk, the resource package Robolectric loads.
set -euo pipefail
BASE=${1:?basedir}; T=${2:?builddir}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] || {
  echo "aapt or $FW missing: apt-get update && apt-get install -y aapt android-framework-res" >&2; exit 1; }

for a in "$T"/aars/*/*.aar; do
  [ -f "$a" ] || continue
  # the test copy also holds every runtime AAR: keep only the test-only ones
  case "$a" in "$T"/aars/test/*) [ -f "$T/aars/main/${a##*/}" ] && { rm -f "$a"; continue; } ;; esac
  d="${a%.aar}"; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
done

extract() { # $1 = aar dir root, $2 = destination
  mkdir -p "$2"
  for d in "$1"/*/; do
    [ -d "$d" ] || continue
    for j in "${d}classes.jar" "${d}"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
  done
  rm -rf "$2/META-INF"
  return 0
}
extract "$T/aars/main" "$T/classes"
extract "$T/aars/test" "$T/test-classes"

manifest_pkg() { tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p'; }
app_pkg=$(manifest_pkg "$BASE/src/main/AndroidManifest.xml")
res=(-S "$BASE/src/main/res" -S "$BASE/stubs/res"); pkgs=()
for d in "$T"/aars/main/*/; do
  [ -d "${d}res" ] && res+=(-S "${d}res")
  [ -f "${d}AndroidManifest.xml" ] || continue
  p=$(manifest_pkg "${d}AndroidManifest.xml")
  [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
gen="$T/generated-sources/aapt"
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$FW" -J "$gen" --extra-packages "$extra" \
  -F "$T/resources.apk"
# src/main/java holds its own Manifest class, which aapt would also make from the manifest's <permission>
rm -f "$gen/${app_pkg//.//}/Manifest.java"
echo "android-prepare: R for $app_pkg + ${#pkgs[@]} library packages; $T/resources.apk"
