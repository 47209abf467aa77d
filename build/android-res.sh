#!/usr/bin/env bash
# Builds the Android side of the app: called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied every
# AAR to target/aar/<groupId>.<artifactId>.aar (test-only ones to target/aar-test/).
#  1. unzips each AAR to target/aar/<groupId>.<artifactId>/ and puts its classes.jar (+ libs/*.jar) on the
#     class path by extracting it into target/classes (target/test-classes for test-only AARs);
#  2. runs Debian's aapt once: R.java for the app package, for the extra packages given, and for
#     every AAR's own package (all with final ids), plus the compiled resource apk for Robolectric.
set -euo pipefail
BASE=$1            # ${project.basedir}
BUILD=$2           # ${project.build.directory}
FRAMEWORK=$3       # framework-res.apk (apt package android-framework-res)
EXTRA=${4:-}       # extra app packages that need their own R, colon separated

GEN=$BUILD/generated-sources/r
APK=$BUILD/resources.ap_
mkdir -p "$GEN" "$BUILD/classes" "$BUILD/test-classes"

extract() { # zip dest-dir   (jar comes with the JDK, so no unzip package is needed)
  mkdir -p "$2" && (cd "$2" && jar xf "$1") && rm -f "$2/META-INF/MANIFEST.MF"
}

res_args=(-S "$BASE/src/main/res")
pkgs=()
[ -n "$EXTRA" ] && pkgs+=("$EXTRA")

for aar in "$BUILD"/aar/*.aar; do
  dir=${aar%.aar}
  extract "$aar" "$dir"
  [ -f "$dir/classes.jar" ] && extract "$dir/classes.jar" "$BUILD/classes"
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && extract "$j" "$BUILD/classes"; done
  # AndroidX (only for easypermissions): classes beside the support library, not its resources
  case $(basename "$aar") in androidx.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
for aar in "$BUILD"/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  dir=${aar%.aar}
  extract "$aar" "$dir"
  [ -f "$dir/classes.jar" ] && extract "$dir/classes.jar" "$BUILD/test-classes"
done

assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
extra=$(printf "%s\n" "${pkgs[@]}" | awk '!seen[$0]++' | paste -sd:)


aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  -F "$APK" \
  --extra-packages "$extra"
