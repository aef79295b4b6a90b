#!/bin/bash
# Build step, run by pom.xml at generate-sources: unpacks the AARs that copy-dependencies put in
# target/aar, puts their classes in target/classes (so that they are on every class path), has
# Debian's aapt make R.java for the app and each library package, and the resource apk that
# Robolectric reads (src/test/resources/com/android/tools/test_config.properties), and compiles
# the R classes there too.
set -euo pipefail
cd "$(dirname "$0")/target"
res=() pkgs=()
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d classes; fi
  done
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F resources.ap_
javac -nowarn -d classes $(find generated-sources/r -name R.java)
