#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, compiles the app's and their resources with
# aapt into R classes and the resource APK that Robolectric reads, and builds the empty stand-in
# of the native library (stubs/native).
set -euo pipefail
framework_res=$1
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/generated-sources/r" "$t/android" "$t/classes" "$t/native"
overlays=()
packages=()
for aar in "$t"/aar/*.aar; do
  d="$t/aar-x/$(basename "$aar" .aar)"
  unzip -qo "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || [ $? -eq 11 ]
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes" -x META-INF/MANIFEST.MF 2>/dev/null || [ $? -eq 11 ]
  if [ -d "$d/res" ]; then
    # aapt v1 does not take the <id name="x"/> shorthand
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    overlays+=(-S "$d/res")
    packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
  -S src/main/res "${overlays[@]}" -A src/main/assets -J "$t/generated-sources/r" \
  --extra-packages "$extra" -F "$t/android/resources.ap_"
gcc -shared -fPIC -o "$t/native/libnllvm1623827671.so" stubs/native/nllvm1623827671.c
